/*
 * Builds a stream title by picking one of SLOGANS at random and filling in its placeholders with
 * the given nickname and game type.
 */
package com.wellara.gamestreaming.common.util;

import java.util.Random;

public class SloganUtils {
    /**
     * {$nickname} and {$gametype} are replaced literally wherever they appear; templates without
     * them come back unchanged.
     */
    public static final String[] SLOGANS = {"和{$nickname}一起{$gametype}", "{$gametype}边聊边玩浪一波", "{$gametype}老司机带你飞",
            "今天也来教我玩游戏好吗", "有一起玩游戏的吗", "滴滴滴{$gametype}开车了", "Demo第一{$gametype}主播"};

    public static String randomSlogan(String nickname, String gametype) {

        Random random = new Random();
        // nextInt(7) gives an index from 0 to 6, each with equal chance.
        int randPos = random.nextInt(SLOGANS.length);

        if (randPos < SLOGANS.length) {
            String slogan = SLOGANS[randPos];
            slogan = replaceNickname(slogan, nickname);
            slogan = replaceGameType(slogan, gametype);
            return slogan;
        } else {
            return "";
        }


    }

    private static String replaceGameType(String slogan, String gametype) {
        return slogan.replace("{$gametype}", gametype);
    }

    private static String replaceNickname(String slogan, String nickname) {
        return slogan.replace("{$nickname}", nickname);
    }


}

package com.wellara.gamestreaming.entity.room;

import com.quavatro.ingkee.common.plugin.model.UserModel;

/**
 * A barrage (bullet comment) of a room: who sent it and what it says.
 */
public class BarrageModel {

    public String nick;
    public String content;
    public String portrait;
    public int rank_veri;
    public UserModel user;
    public int level;

    public BarrageModel(String nick, String content, String portrait, int rank_veri, UserModel user, int level) {
        this.nick = nick;
        this.content = content;
        this.portrait = portrait;
        this.rank_veri = rank_veri;
        this.user = user;
        this.level = level;
    }
}

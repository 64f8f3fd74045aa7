/*
 * Process-wide singleton holding the state of the current live session: started flag, chosen game,
 * live name and secret flag, orientation, landscape and mutil switch. LiveNetManager and
 * LiveRequestFactory read the game, name, orientation and mutil switch from it when building
 * requests.
 */
package com.wellara.gamestreaming.model.live.manager;

import com.wellara.gamestreaming.entity.live.GameModel;

public class LiveSession {
    private static volatile LiveSession instance;

    private boolean landscape = false;
    private boolean liveStarted = false;

    /**
     * Stays null until setGame is called; the request builders then leave tab_key unset.
     */
    private GameModel game = null;
    private String liveName = null;

    private boolean secret;
    private String tabKey = "";

    /**
     * These start at -1 until set. fetchLiveInfo compares orientation and sends mutilSwitch
     * exactly as stored, including -1.
     */
    private int orientation = -1;
    private int mutilSwitch = -1;
    private int streamStat = -1;

    /**
     * Same double-checked creation as LiveNetManager, relying on the volatile field.
     */
    public static LiveSession getInstance(){
        if(instance == null){
            synchronized (LiveSession.class){
                if(instance == null){
                    instance = new LiveSession();
                }
            }
        }

        return instance;
    }

    public void setLiveStarted(boolean started) {
        this.liveStarted = started;
    }

    public boolean isLiveStarted() {
        return this.liveStarted;
    }

    public void setGame(GameModel game) {
        this.game = game;
    }

    public GameModel getGame() {
        return this.game;
    }

    /**
     * Sets both values together. The name is what startLiveRequest falls back to when no explicit
     * name is given.
     */
    public void setLiveNameAndSecret(String name, boolean secret) {
        this.liveName = name;
        this.secret = secret;        }

    public String getLiveName(){
        return this.liveName;
    }

    public boolean isSecret(){
        return this.secret;
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;
    }

    public int getOrientation(){
        return this.orientation;
    }


    public void setStreamStat(int stat) {
        this.streamStat = stat;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getMutilSwitch() {
        return this.mutilSwitch;
    }

    public void setMutilSwitch(int mutilSwitch) {
        this.mutilSwitch = mutilSwitch;
    }

}

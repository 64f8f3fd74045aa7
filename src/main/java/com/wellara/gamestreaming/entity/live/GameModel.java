package com.wellara.gamestreaming.entity.live;

import java.io.Serializable;

/**
 * A game that can be streamed: its name, key, picture, package and the orientations it allows
 * (video_switch 1 landscape, 2 portrait, 3 both).
 */
public class GameModel implements Serializable {

    private static final long serialVersionUID = 1L;
    public String game_name;
    public String game_key;
    public int video_switch;
    public String package_name;
    public String pic_id;
}

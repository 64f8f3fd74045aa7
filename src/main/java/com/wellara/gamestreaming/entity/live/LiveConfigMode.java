package com.wellara.gamestreaming.entity.live;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import java.io.Serializable;

/**
 * MEDIA_CONFIG reply: the push size and bitrate per quality level; handed on as JSON to the
 * stream parameters (StreamParamsConfig).
 */
public class LiveConfigMode extends BaseModel {

    private static final long serialVersionUID = 1L;
    public Level standard;
    public Level high;
    public Level ultra;

    public static class Level implements Serializable {
        private static final long serialVersionUID = 1L;
        public int width;
        public int height;
        public int bitrate;
    }
}

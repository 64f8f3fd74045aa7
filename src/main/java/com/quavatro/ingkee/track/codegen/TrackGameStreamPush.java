/*
 * Holds the fields of one tracking event record, declared through the TrackEvent annotation with
 * the Quality log type and the event id game_stream_push.
 */
package com.quavatro.ingkee.track.codegen;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.inke.base.track.LogType;
import com.quavatro.inke.base.track.TrackEvent;

@TrackEvent(logType= LogType.Quality,eventId= "game_stream_push",enabled=true,immediate=false)

public class TrackGameStreamPush implements ProguardKeep {


    /**
     * Every field is a public String that starts out empty, so a value that is never set stays
     * empty rather than null.
     */
    public String live_id = "";

    public String timestamp = "";

    public String bitrate = "";

    public String encoder = "";

    public String connect = "";

    public String stream_type = "";

    public String server_ip = "";

    public String domain ="";

    public String width = "";

    public String height = "";

    public String fps = "";

    public String cpu = "";

    public String memory = "";

    public String cpu_freq = "";


}

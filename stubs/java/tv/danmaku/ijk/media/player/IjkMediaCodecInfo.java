/*
 * Stand-in for ijkplayer (not served by any registry): ranks a device decoder for a mime type.
 * Decoders whose name starts with "OMX." rank as hardware decoders, others as the last chance.
 */
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;

public class IjkMediaCodecInfo {
    public static final int RANK_LAST_CHANCE = 600;
    public static final int RANK_ACCEPTABLE = 700;

    public MediaCodecInfo mCodecInfo;
    public int mRank;
    public String mMimeType;

    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null) {
            return null;
        }
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mMimeType = mimeType;
        candidate.mRank = codecInfo.getName().startsWith("OMX.") ? RANK_ACCEPTABLE : RANK_LAST_CHANCE;
        return candidate;
    }

    public void dumpProfileLevels(String mimeType) {
    }
}

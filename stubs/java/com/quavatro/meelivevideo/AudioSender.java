/*
 * Stand-in for the native audio capture and push engine (microphone capture, AAC encoding and the
 * music mixer are a device library that is not rebuilt). It keeps the state it is given: mute,
 * parameters, and the background music with its start position, whose play time it counts from
 * the clock.
 */
package com.quavatro.meelivevideo;

public class AudioSender {
    private static long sNextContext = 1;

    private final long mNativeContext;
    private boolean mMute;
    private boolean mSending;
    private String mMusicPath;
    private long mMusicStartPos;
    private long mMusicStartedAt;
    private int mCaptureLevel;

    public AudioSender(VideoEngine engine) {
        synchronized (AudioSender.class) {
            mNativeContext = sNextContext++;
        }
    }

    public long getmNativeContext() {
        return mNativeContext;
    }

    public void setAudioMute(boolean mute) {
        mMute = mute;
    }

    public void setSendLink() {
    }

    public void setSendMP4() {
    }

    public void setAudioParams(int bits, int channels, int sampleRate) {
    }

    public void startSend(int type) {
        mSending = true;
    }

    public void stopSend() {
        mSending = false;
    }

    public void release() {
        stopSend();
        stopMusic();
    }

    public synchronized void playMusic(String path, long pos) {
        mMusicPath = path;
        mMusicStartPos = pos;
        mMusicStartedAt = System.currentTimeMillis();
    }

    public synchronized void stopMusic() {
        mMusicPath = null;
        mMusicStartPos = 0;
    }

    public synchronized String getMusicPath() {
        return mMusicPath;
    }

    /** the position reached in the music, in ms */
    public synchronized long getMusicPos() {
        return mMusicPath == null ? 0 : mMusicStartPos + getMusicTime();
    }

    /** ms played since playMusic */
    public synchronized int getMusicTime() {
        return mMusicPath == null ? 0 : (int) (System.currentTimeMillis() - mMusicStartedAt);
    }

    public void setHeadphone(boolean connected) {
    }

    public void setAECEnable(boolean enable) {
    }

    public void setEnvironment(int environment) {
    }

    public void setVoiceGain(int gain) {
    }

    public void setMusicTone(int tone) {
    }

    public void setMusicGain(int gain) {
    }

    public void setAudioSpeed(float speed) {
    }

    public void setEncodeType(int type) {
    }

    public void setCaptureAudioLevel(int level) {
        mCaptureLevel = level;
    }
}

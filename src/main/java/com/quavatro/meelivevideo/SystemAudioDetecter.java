/*
 * Watches the device's global audio output with a Visualizer and switches the AudioSender's
 * capture level: after 10 waveform captures in a row with sound it sets reduceLevel, after 10
 * silent ones it sets 0. One shared instance comes from getInstance. createVisualizer then
 * startVisualizer begin watching, and stopVisualizer releases the Visualizer and drops the sender,
 * so both must be set up again before reuse.
 */
package com.quavatro.meelivevideo;

import android.media.AudioTrack;
import android.media.audiofx.Visualizer;

import java.nio.ByteBuffer;

public class SystemAudioDetecter {


    private static SystemAudioDetecter instance;
    private AudioSender audioSender;
    private ByteBuffer mByteBuffer;

    public static synchronized SystemAudioDetecter getInstance() {
        if (instance == null) {
            android.util.Log.e("ljc", "new SystemAudioDetecter");
            instance = new SystemAudioDetecter();
        }
        return instance;
    }

    public void setAudioSender(AudioSender asender) {
        audioSender = asender;
    }

    /**
     * Values outside 0..10 are ignored and the previous level, 4 by default, is kept.
     */
    public void setReduceLevel(int level) {
        if (level >= 0 && level <= 10) {
            reduceLevel = level;
        }
    }

    private Visualizer audioOutput = null;

    AudioTrack visualizedTrack = null;
    private int hasAudioOutputCount = 0;
    private int noAudioOutputCount = 0;

    /**
     * 0 before any switch, 1 after reduceLevel was applied, 2 after level 0; it keeps each level
     * from being resent on every capture.
     */
    private int capLevelChangeState = 0;
    private int reduceLevel = 4;


    public void createVisualizer() {

        if(audioOutput == null) {
            // session 0 attaches to the global output mix
            audioOutput = new Visualizer(0);

            // Waveform only, at the highest rate the Visualizer allows; FFT capture is off.
            audioOutput.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {

                        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
                            // Waveform bytes are unsigned 8-bit samples, so the silent midpoint
                            // 128 reads as -128; only the first sample of each capture is checked.
                            if(bytes[0] != -128) {
                                noAudioOutputCount = 0;
                                hasAudioOutputCount ++;

                                // Each opposite capture resets the other counter, so 9 captures
                                // with sound followed by one silent one start the count again from
                                // zero.
                                if (hasAudioOutputCount >= 10) {
                                    if (audioSender != null) {
                                        if (capLevelChangeState != 1) {
                                            capLevelChangeState = 1;
                                            audioSender.setCaptureAudioLevel(reduceLevel);
                                        }
                                    }
                                }
                            }
                            else {
                                noAudioOutputCount ++;
                                hasAudioOutputCount = 0;

                                if (noAudioOutputCount >= 10) {
                                    if (audioSender != null) {
                                        if (capLevelChangeState != 2) {
                                            capLevelChangeState = 2;
                                            audioSender.setCaptureAudioLevel(0);
                                        }
                                    }
                                }
                            }


                        }

                        public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
                        }
                    }, Visualizer.getMaxCaptureRate(), true, false);


            android.util.Log.e("ljc", "createVisualizer over");
        }
    }

    public void startVisualizer(){
        if(audioOutput != null)
            audioOutput.setEnabled(true);
    }

    public void stopVisualizer() {
        if(audioOutput != null) {
            audioOutput.setEnabled(false);
            audioOutput.release();
            audioOutput = null;
            // Sender and state are cleared too, so the next session needs setAudioSender and a new
            // createVisualizer, and its first switch is always sent.
            audioSender = null;
            capLevelChangeState = 0;
            android.util.Log.e("ljc", "stopVisualizer");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        android.util.Log.e("ljc", "SystemAudioDetecter finalize ");

        // Same release as stopVisualizer, but capLevelChangeState is left unchanged.
        if(audioOutput != null) {
            audioOutput.setEnabled(false);
            audioOutput.release();
            audioOutput = null;
            audioSender = null;
        }
    }

    public static native void initNative();
    public static native void releaseNative();
    public static native int getPCMPower(byte[] data, int count);

}

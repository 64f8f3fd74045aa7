/*
 * Follows the sequence of phone-state broadcasts to tell incoming calls from outgoing ones, and
 * drives the owning SDKLiveService from those states. A RINGING broadcast marks an incoming call
 * and pauses at once. An OFF-HOOK broadcast with no ring before it counts as an outgoing call and
 * pauses then. IDLE clears the mark, unmutes and resumes. Broadcasts arrive only between
 * registerStateListener and unregisterStateListener.
 */
package com.wellara.gamestreaming.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.quavatro.ingkee.common.log.GameLogger;

/**
 * Mutes and pauses the live stream during phone calls.
 *
 */
public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Set to 1 on RINGING and back to 0 on IDLE; on OFF-HOOK it tells an answered incoming call
     * apart from an outgoing one.
     */
    private int ringing = 0;
    private boolean pausedByCall = false;
    private IntentFilter stateFilter;

    private SDKLiveService liveService;

    public PhoneReceiver(SDKLiveService service) {
        super();
        liveService = service;
        stateFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle b = intent.getExtras();
        String state = b.getString(TelephonyManager.EXTRA_STATE);

        //空闲
        if(state.equals(TelephonyManager.EXTRA_STATE_IDLE))
        {
            // Reset so that the next OFF-HOOK with no ring before it counts as an outgoing call.
            ringing = 0;
            //取消静音
            liveService.setMute(false);
            //恢复直播
            liveService.resumeRecord();
        }
        //呼叫状态
        else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
        {
            // An answered incoming call was already muted and paused on RINGING, so only the
            // outgoing case does that here.
            if(ringing != 1)//如果是去电
            {
                pausedByCall = false;
                //开启静音
                liveService.setMute(true);
                //暂停直播
                liveService.pauseRecord();
            }
            else//如果是来电
            {
                pausedByCall = true;
            }
        }
        //电话响铃
        else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            ringing = 1;
            //开启静音
            liveService.setMute(true);
            //暂停直播
            liveService.pauseRecord();
        }
    }

    /**register phone state listeners*/
    public void registerStateListener(Context context) {
        try {
            // A registration failure is logged, not thrown, so the caller carries on.
            context.registerReceiver(this, stateFilter);//for calling
        } catch (Exception e) {
            GameLogger.errorThrowable("PhoneReceiver", e.toString(), e);
        }
    }

    /**unregister phone state listeners*/
    public void unregisterStateListener(Context context) {
        try{
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is caught and logged here.
            context.unregisterReceiver(this);
        }
        catch (Exception e){
            GameLogger.errorThrowable("PhoneReceiver", e.toString(), e);
        }
    }
}

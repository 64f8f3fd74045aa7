/*
 * Hands live-stream URLs to the native player's global preload and to the network link probe, and
 * re-runs that preload for the recorded last stream URL when connectivity changes. A lazily
 * created singleton serves these calls. The onStart, onSuccess and onFailed callbacks log results,
 * push a resolved address to SDKToolkit.updateAddress and PingLite, and drop this object's mUrlKey
 * from the shared static requestQueue on both success and failure.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.util.Log;

import com.quavatro.meelivevideo.BuildConfig;
import com.quavatro.meelivevideo.VideoEngine;
import com.network_optimization.NetworkLinkPreference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class FastServerSelector {

	private static final String TAG = "FastServerSelector";

	protected String mUrl;


	protected String mUrlKey;


	private boolean isInited = false;

	private static FastServerSelector instance;

	static {
		// Loading the native libraries during class initialization makes sure they are present
		// before psglobal_preload or any SDKToolkit native is reached through this class.
		VideoEngine.loadLibraries();
	}

	/**
	 * 构造函数，设置url
	 * 
	 * @param url 要解析的url
	 * @param urlKey 请求队列中使用的key
	 */
	protected FastServerSelector(String url, String urlKey) {
		mUrl = url;
		mUrlKey = urlKey;
	}

	public FastServerSelector() {

	}

	/**
	 * Synchronized so that concurrent first calls create a single instance; that instance comes
	 * from the no-argument constructor, so its mUrl and mUrlKey stay null.
	 */
	public static synchronized FastServerSelector getInstance() {
		if (instance == null) {
			Log.e("devlog","new FastServerSelector");
			instance = new FastServerSelector();
		}
		return instance;
	}

	public synchronized void initFastServer(Context ctx) {
		if (!isInited) {
			isInited = true;
		}
	}

	public void preloadLiveStream(final String url) {
		if (url.startsWith("pzsp://")) {
			{
				if (url.contains("ikPath=1") || url.contains("ikPath=2")) {
					return;
				}

				IjkMediaPlayer.psglobal_preload(url);
			}
		}
	}

	public void preloadLiveStream(final String[] urls) {
		for (String url : urls) {
			if (url == null || url.isEmpty())
				continue;

			int post = url.indexOf("?");
			if (post < 0) {
				continue;
			}
			if (url.startsWith("pzsp://")) {
				if (url.contains("ikPath=1") || url.contains("ikPath=2")) {
					continue;
				}
				IjkMediaPlayer.psglobal_preload(url);
			}
		}

		// The probe gets the original array after the loop, including null, empty and skipped
		// entries.
		NetworkLinkPreference.inkeProbeLiveStream(urls);
	}

	public synchronized void findServer(final String url, boolean checkBl) {
	}

	/**
	 * The native side is told the current connectivity first; then lastStreamURL is preloaded.
	 * While that URL is still "", the preload loop skips it, but the probe still receives it.
	 */
	public static void networkChanged() {

		SDKToolkit.networkChanged();

		String[] arr = { lastStreamURL };
		FastServerSelector.getInstance().preloadLiveStream(arr);
	}

	/**
	 * Only the first address in the list is used, as a String. The key is removed even when the
	 * list is empty. array_ip must not be null.
	 */
	public void onSuccess(String host, List array_ip) {
		
		Log.e("devlog","fastIP onSuccess");

		if (!array_ip.isEmpty()) {
			String ip = (String) array_ip.get(0);
			String domain = host;
			SDKToolkit.updateAddress(domain, ip);
			PingLite.ping(ip);

			Log.e("devlog", "fastIP result:" + domain + " fastIP:" + ip);
		}
		if (requestQueue.containsKey(mUrlKey)) {
			requestQueue.remove(mUrlKey);
		}
	}

	public void onStart() {
		Log.e("devlog","fastIP onStart");
	}

	public void onFailed(int errCode, String msg) {

		Log.e("devlog","fastIP onFailed errCode:"+errCode+" msg:"+msg);
		
		if (requestQueue.containsKey(mUrlKey)) {
			requestQueue.remove(mUrlKey);
		}
		if (BuildConfig.DEBUG) {
			com.quavatro.meelivevideo.Log.e(TAG, "error:" + String.valueOf(errCode) + " reason:" + msg);
		}
	}

	@Override
	protected void finalize() throws Throwable {
	}

	public static Pattern addressPattern = Pattern.compile("^.*?://.*?(?=/)");

	/**
	 * Static and shared by all instances; onSuccess and onFailed remove the entry for mUrlKey.
	 */
	public static Map<String, String> requestQueue = new HashMap<String, String>();

	/**
	 * Starts empty; networkChanged preloads whatever value it holds at that moment.
	 */
	public static String lastStreamURL = "";

	
}

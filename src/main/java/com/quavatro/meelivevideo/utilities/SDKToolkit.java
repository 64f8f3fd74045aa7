/*
 * Static bridge to the native media SDK: class initialization loads the libraries and calls
 * native_init, and most members are native getters and setters. It manages the SDK's log files:
 * initSDKLog picks the directory, prunes rolled files and starts native logging, and
 * packetCurrentSdkLog zips them. Log text reaches the app only after setLogListener has created a
 * handler thread; logCallback posts to that thread, which forwards each message to a weakly held
 * listener, and releaseHandle tears the thread down. A stored application context backs
 * netWorkState and getHardwareString, which caches a GPU/CPU description in SharedPreferences.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.serenegiant.glutils.a_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SDKToolkit {

	private static Context globalAplicationContext;

	/**
	 * Held weakly so the SDK does not keep the listener alive; once it is collected, queued log
	 * messages are dropped.
	 */
	private static WeakReference<LogListener> mLogListener;
	private static HandlerThread myHandlerThread;

	private static SharedPreferences mCache;

	/**
	 * Built at most once per process after a context exists; it is read and written only inside
	 * the synchronized getHardwareString.
	 */
	private static String mHardwareString;

	private static final int LOG_SDK_MESSAGE = 1;

	public static final int LOG_LEVEL_NOLOG = 0;
	public static final int LOG_LEVEL_VERBOSE = 1;
	public static final int LOG_LEVEL_DETAIL = 2;
	public static final int LOG_LEVEL_INFO = 3;
	public static final int LOG_LEVEL_WARNING = 4;
	public static final int LOG_LEVEL_ERROR = 5;
	public static final int LOG_LEVEL_CRITICAL = 6;
	public static final int LOG_LEVEL_FATAL = 7;

	private static String sdkLogPath;

	static {
		VideoEngine.loadLibraries();
		native_init();
	}

	/**
	 * The prefix is joined with no separator, so "start" is logged as "[ANDROID_APP]start".
	 */
	public static void SDKLogString(int type, String log) {
		String pre = "[ANDROID_APP]";
		sdkLogString(type, pre + log);
	}

	/**
	 * A null path, or one of length 0 or 1, falls back to the default directory, which mkdir
	 * creates one level deep. With size > 0 the native logger gets a file path inside the
	 * directory; otherwise it gets null.
	 */
	public static void initSDKLog(String logFilePath, int size, int type) {

		if (logFilePath == null || logFilePath.length() <= 1) {
			sdkLogPath = "/sdcard/InkeSdkLog";
			File file = new File(sdkLogPath);
			if (!file.exists() && !file.isDirectory()) {
				file.mkdir();
			}
		} else
			sdkLogPath = logFilePath;

		if (size > 0) {
			String sdkLogFilePath = sdkLogPath + "/InkeSDKLog-Android";
			File file = new File(sdkLogPath);
			File[] tempList = file.listFiles();
			if (tempList == null) {
				tempList = new File[0];
			}
			int fileCount = 0;
			for (int i = 0; i < tempList.length; i++) {
				if (tempList[i].isFile()
						&& tempList[i].getName().contains(
								"InkeSDKLog-Android")) {
					fileCount++;
				}
			}
			// Counting uses the base name, but deletion only matches the base name followed by a
			// dash. With 41 matching files, every dash-suffixed rolled file is deleted and the
			// plain base file is kept.
			if (fileCount > 40) {
				for (int i = 0; i < tempList.length; i++) {
					if (tempList[i].isFile()
							&& tempList[i].getName().contains(
									"InkeSDKLog-Android-")) {
						tempList[i].delete();
					}
				}
			}

			initSdkLog(sdkLogFilePath, size, 0);
		} else {
			initSdkLog(null, size, 0);
		}
	}

	/**
	 * Returns null when the log directory does not exist or the zip cannot be created; otherwise
	 * it returns the zip path, even if an IOException cut the copy short. The default output is
	 * sdkLogPath/dist.zip, which the name filter never adds to itself.
	 */
	public static String packetCurrentSdkLog(String outputZipFile) {

		// The default directory applies when initSDKLog never ran.
		if (sdkLogPath == null || sdkLogPath.length() < 1)
			sdkLogPath = "/sdcard/InkeSdkLog";

		if (outputZipFile == null || outputZipFile.length() <= 1) {
			outputZipFile = sdkLogPath + "/dist.zip";
		}

		File file = new File(sdkLogPath);
		if (!file.exists() || !file.isDirectory()) {
			return null;
		}

		File disFile = new File(outputZipFile);
		if (disFile.exists() && disFile.isFile()) {
			disFile.delete();
		}

		disFile = new File(outputZipFile);

		ZipOutputStream dis = null;

		try {
			dis = new ZipOutputStream(new FileOutputStream(disFile));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return null;
		}

		File[] fs;
		fs = file.listFiles();

		try {
			for (int i = 0; i < fs.length; i++) {
				if (!fs[i].isFile())
					continue;

				if (fs[i].getName().contains("InkeSDKLog-Android") == false) {
					continue;
				}

				// Bytes are copied one at a time. The input is closed in finally, but an
				// IOException ends the whole loop, so later files are neither zipped nor deleted.
				InputStream is = new FileInputStream(fs[i]);

				try {
					dis.putNextEntry(new ZipEntry(fs[i].getName()));

					int c;

					while ((c = is.read()) != -1) {
						dis.write(c);
					}
				} finally {
					is.close();
				}

				// After it is zipped, only a dash-suffixed rolled file is deleted; the plain base
				// file stays on disk.
				if (fs[i].getName().contains("InkeSDKLog-Android-")) {
					fs[i].delete();
				}

			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		try {
			// Closing writes the zip's central directory; if the stream is not closed, the archive
			// cannot be read.
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outputZipFile;
	}

	public interface mediaSdkPushResultListener {
		/**
		 * @param qosString
		 *            当做回调函数的参数
		 */
		public void onMediaSdkPushResult(String qosString);
	}

	public interface LogListener {
		public void onSDKLog(String log);
	}

	/**
	 * Storing the application context rather than the given one avoids holding an Activity.
	 * context must not be null.
	 */
	static public void setApplicationContext(Context context) {
		globalAplicationContext = context.getApplicationContext();

		Log.e("devlog", "setApplicationContext globalAplicationContext:"
				+ globalAplicationContext);
	}

	static public Context getApplicationContext() {
		if (globalAplicationContext == null) {
			return null;
		} else {
			return globalAplicationContext;
		}
	}

	/**
	 * Same effect as setApplicationContext; only the log text differs.
	 */
	static public void setContext(Context context) {
		globalAplicationContext = context.getApplicationContext();

		Log.e("devlog", "setContext globalAplicationContext:"
				+ globalAplicationContext);
	}

	/**
	 * Volatile so a thread calling logCallback sees the value set or cleared by setLogListener and
	 * releaseHandle.
	 */
	static volatile Handler handler;

	/**
	 * Pending log messages are discarded; a later setLogListener creates both a new thread and a
	 * new handler.
	 */
	public static void releaseHandle() {

		if (myHandlerThread != null) {
			myHandlerThread.quit();
			myHandlerThread = null;
		}

		if (handler != null) {
			if (handler.hasMessages(LOG_SDK_MESSAGE)) {
				handler.removeMessages(LOG_SDK_MESSAGE);
			}
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

	}

	/**
	 * Runs synchronously: a new QualityAssurancePoly is queried and the listener is called right
	 * away on the caller's thread. The listener is not stored.
	 */
	public static void setMediaSdkPushResultListener(
			mediaSdkPushResultListener listener) {
		QualityAssurancePoly mediaSdkPush = new QualityAssurancePoly();
		String qosString = mediaSdkPush.getMediaSdkPushInfo();
		listener.onMediaSdkPushResult(qosString);
	}

	/**
	 * Each call replaces the listener, while the thread and handler are created only once and
	 * reused, so onSDKLog always runs on "sdklog-handler-thread".
	 */
	public static void setLogListener(LogListener logListener) {
		mLogListener = new WeakReference<LogListener>(logListener);

		if (myHandlerThread == null) {
			myHandlerThread = new HandlerThread("sdklog-handler-thread");
			myHandlerThread.start();
		}

		if (handler == null) {
			handler = new Handler(myHandlerThread.getLooper()) {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == LOG_SDK_MESSAGE) {
						if (mLogListener != null) {
							LogListener lis = mLogListener.get();
							if (lis != null) {
								lis.onSDKLog((String) msg.obj);
							}
						}
					}
				}
			};
		}
	}

	/**
	 * 通过消息message传递，日志数据给应用层
	 * 
	 * @param log
	 *            日志数据的字符串
	 */
	public static void logCallback(String log) {
		// Copying into a local keeps a concurrent releaseHandle from nulling the handler between
		// the check and the send. Before setLogListener, or after releaseHandle, the log is
		// dropped.
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage();
			if (msg == null) {
				msg = new Message();
			}
			msg.what = LOG_SDK_MESSAGE;
			msg.obj = log;
			h.sendMessage(msg);
		}
	}

	/**
	 * Returns false when no context is set, when no network is active, available and connected, or
	 * when any exception is thrown.
	 */
	public static boolean netWorkState() {
		try {
			if (null == getApplicationContext()) {
				return false;
			}
			Context context = getApplicationContext();
			if (context != null) {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isAvailable()) {
					if (info.isConnected()) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void networkChanged() {
		networkChangedByFlag(netWorkState());
	}

	private static native void native_init();

	private static native boolean initSdkLog(String logPath, int logLevel,
			int rollBytes);

	public static native void audioGainControl(ByteBuffer samples);

	public static native int getTargetWidth();

	public static native int getTargetHeight();

	public static native void networkChangedByFlag(boolean isNetWorkOn);

	public static native String checkCacheURL(String url, boolean needCheck);

	public static native String Version();

	public static native void completePing(String domain, String address);

	public static native int getSdkDebugFlag();

	public static native void sdkLogString(int type, String log);

	public static native String getStreamId(String url);

	public static native String getRoomId(String url);

	public static native String getUrlHost(String url);

	public static native void updateAddress(String domain, String address);

	public static native boolean setParseUrl(String url);

	public static native int getDecoderMode();

	public static native String getForwardUrl();

	public static native boolean getNeedOptimize();

	public static native boolean getNeedFastPull();

	public static native int getLinkPath();

	public static native int getFEC();

	public static native int getBitrate();

	public static native int getMinDelayForChase();

	public static native int getMaxDelayForChase();

	public static native float getSlowChaseRate();

	public static native float getFastChaseRate();

	public static native String getFastServerInfo(String addresses);

	public static native int getProfile();

	public static native int getFps();

	public static native float getAlScale();

	public static native String getMixBGImg();

	public static native int getOpus();

	public static native int getAACType();

	public static native int getAACBitrate();

	public static native int getKronosSlot();

	public static native String getKronosRoomID();

	public static native String[] getOptAddress(String videourl);

	/**
	 * Returns null until a context has been set. The first call reads the SharedPreferences cache
	 * and, if that is empty, queries GL_RENDERER and CPU info. It builds "[renderer][cpu]" and
	 * saves it, so later process starts skip the GL work.
	 */
	public static synchronized String getHardwareString() {

		if (mHardwareString == null && globalAplicationContext != null) {
			mCache = globalAplicationContext.getSharedPreferences(
					"InkeSdkGPUInfo", Context.MODE_PRIVATE);
			String hard = mCache.getString("InkeSdkGPUString", null);
			if (!TextUtils.isEmpty(hard)) {
				mHardwareString = hard;
				Log.e("devlog", "get gpu from cache:" + mHardwareString);
			} else {
				// Temporary 1x1 GL surface so the renderer string can be queried
				a_2 guavaRenderer = a_2.a(2, null, false, 0, false);
				guavaRenderer.a(1, 1).a();
				String gl_info = GLES20.glGetString(GLES20.GL_RENDERER);

				CpuInfo mCpuInfo = CpuInfo.getInstance();

				String cpu_info = mCpuInfo.getInfomation();

				guavaRenderer.b();

				mHardwareString = "[" + gl_info + "][" + cpu_info + "]";
				mCache.edit().putString("InkeSdkGPUString", mHardwareString)
						.apply();
				Log.e("devlog", "get gpu from GPU:" + mHardwareString);
			}
		}
		return mHardwareString;
	}

	public static String getKrnsRoomID(String url) {
		if (url.length() < 1)
			return "";

		int s = url.indexOf("?");
		if (s < 0)
			s = url.length();

		int e = url.lastIndexOf("/", s);

		return url.substring(e + 1, s);
	}
}

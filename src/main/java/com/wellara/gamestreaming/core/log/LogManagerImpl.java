package com.wellara.gamestreaming.core.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.wellara.gamestreaming.InkeGameApplication;
import com.wellara.gamestreaming.common.util.FileUtils;
import com.wellara.gamestreaming.common.util.Network;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.entity.log.LogTypeModel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.log.GameLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.InputStreamEntity;

public class LogManagerImpl implements LogSender {
	
	private static final String TAG = "IKLogManagerImpl";
	private static final Object lock = new Object();
	private static final Object fileLock = new Object();
	private static volatile LogManagerImpl instance;
	private static AsyncHttpClient httpClient = new AsyncHttpClient();
	private Timer timer = null;
	private LogTimerTask timerTask = null;

	private static Looper looper;
	static {
		HandlerThread thread = new HandlerThread("logThread");
		thread.start();

		looper = thread.getLooper();
	}
	private Handler rtLogHandler = new Handler(looper) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GameLogger.verbose(TAG, "mRtLogHandler uploadRtLog");
				if (rtLogMap.size() < 1) {
					return;
				}
				for (Iterator<String> iter = rtLogMap.keySet().iterator(); iter.hasNext();) {
					String key = (String) iter.next();
					ArrayList<String> rtData;
					synchronized (lock) {
						rtData = rtLogMap.get(key);
						iter.remove();
					}
					uploadRtLog(key, rtData);

				}
				break;
			default:
				break;
			}
		}
	};

	private ConcurrentHashMap<String, ArrayList<String>> nrtLogMap = new ConcurrentHashMap<String, ArrayList<String>>();
	private ConcurrentHashMap<String, ArrayList<String>> rtLogMap = new ConcurrentHashMap<String, ArrayList<String>>();

	private LogManagerImpl() {
	}

	public static LogManagerImpl getInstance() {
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new LogManagerImpl();
				}
			}
		}
		return instance;
	}

	@Override
	public void sendBatch(String type, String content, String issueContent) throws IKLogException {
		
		String logLine = buildLogLine(content, issueContent);

		synchronized (lock) {
			try {
				File tempLogFile = tryCreateLogFile(type);
				if (tempLogFile != null) {
					int size = addLogToMap(nrtLogMap, type, logLine);
					if (size >= 5) {
						uploadLog(type, tempLogFile);
					} else {
						GameLogger.verbose(TAG, "nrtWriteLog type:" + type
								+ " size:" + size);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sendRealtime(String type, String content, String issueContent) throws IKLogException {
		
		String logLine = buildLogLine(content, issueContent);

		synchronized (lock) {
			try {
				addLogToMap(rtLogMap, type, logLine);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!rtLogHandler.hasMessages(1)) {
			GameLogger.verbose(TAG, "rtWriteLog not has meg,sendMessage");
			rtLogHandler.sendMessage(rtLogHandler.obtainMessage(1));
		} else {
			GameLogger.verbose(TAG, "rtWriteLog has meg");
		}
	}

	private void uploadRtLog(final String type, final ArrayList<String> rtData) {
		final LogTypeModel logType = LogConfigManager.getInstance().getLogType(type);
		if (logType == null) {
			GameLogger.verbose(TAG, "uploadRtLog logType is null:" + type);
			return;
		} else {
			if (StringUtil.isBlank(logType.url)) {
				GameLogger.verbose(TAG, "uploadRtLog logType url is empty:" + type);
				return;
			}
		}
		if (rtData.size() < 1) {
			GameLogger.verbose(TAG, "uploadRtLog logType size < 1:" + type);
			return;
		}

		final String content = joinLogs(rtData);
		
		GameLogger.verbose(TAG, "uploadRtLog type:" + type + "|content:" + content);
		
		byte[] x = content.getBytes();
		postLog(logType.url, x, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int code, Header[] h, String response) {
				GameLogger.verbose(TAG, "uploadRtLog post success.content:" + content);
				rtLogHandler.sendMessage(rtLogHandler.obtainMessage(1));
			}

			@Override
			public void onFailure(int code, Header[] h, String response, Throwable err) {
				GameLogger.verbose(TAG, "uploadRtLog post fail.content:" + content + " |err:" + err.getMessage());

				LogConfigManager.getInstance().registerLogType(logType);
				
				if (rtData.size() <= 10 && Network.isNetworkAvailable(InkeGameApplication.getInstance().getApplicationContext())) {
					GameLogger.verbose(TAG, "uploadRtLog post fail add to rt list");
					addLogsToMap(rtLogMap, type, rtData);
				} else {
					GameLogger.verbose(TAG, "uploadRtLog post fail add to nrt list");
					addLogsToMap(nrtLogMap, type, rtData);
				}

				rtLogHandler.sendMessageDelayed(rtLogHandler.obtainMessage(1), 30000L);
			}

		});
	}

	/**
	 * delete the given log file
	 */
	public boolean deleteLogFile(File logFile) {
	
		if (logFile != null) {
			GameLogger.verbose(TAG, "deleteLogFile.");
			return logFile.delete();
		}
	
		return false;
	}

	private synchronized void uploadLog(final String type, final File tempLogFile) {
	
		if (nrtLogMap == null || !nrtLogMap.containsKey(type)) {
			return;
		}

		ArrayList<String> tempLogData = nrtLogMap.get(type);
		if (tempLogData.size() < 1 && tempLogFile != null && tempLogFile.length() < 1) {
			return;
		}

		// create logpost file and copy data from type to replace the type file.
		final File logPostFile = createLogPostFile(type);
		if (logPostFile == null) {
			
			GameLogger.verbose(TAG, "uploadLog logPostFile is null.");
			return;
		}

		// append to source file.
		if (tempLogData.size() > 0) {
			String centent = joinLogs(tempLogData);

			try {
				writeFile(tempLogFile, centent.getBytes(), true);
				GameLogger.verbose(TAG, "uploadLog centent:" + centent);
			} catch (IOException e) {
				e.printStackTrace();
				deleteLogPostFile(logPostFile);
				return;
			}
		}

		// read file content and write to next file.
		boolean copyStatus = copyLogFile(tempLogFile, logPostFile);

		if (!copyStatus) {
			GameLogger.verbose(TAG, "uploadLog copyStatus:false");
			return;
		}

		nrtLogMap.put(type, new ArrayList<String>());

		// upload the post file on the log thread
		rtLogHandler.post(new NrtLogUploadTask(type, tempLogFile, logPostFile));
	}

	private boolean copyLogFile(File mLogFile, File logPostFile) {
		if (mLogFile == null || !mLogFile.exists()) {
		
			GameLogger.verbose(TAG, "copyLogFileToLogPostFile mLogFile is null or not exists.");
			return false;
		}

		byte[] result = readFile(mLogFile);
		boolean copyStatus = false;
		try {
			writeFile(logPostFile, result, copyStatus);
			copyStatus = true;
		} catch (IOException e) {
			e.printStackTrace();
		}

		// delete the source log file
		if (copyStatus) {
			deleteLogFile(mLogFile);
			return true;
		}
		return false;
	}

	@Override
	public void flush() {
		if (timer != null) {
			return;
		}

		synchronized (lock) {
			if (timer != null) {
				return;
			}
			
			if (null == timer) {
				timer = new Timer();
			}

			if (null == timerTask) {
				timerTask = new LogTimerTask();
			}

			if (timer != null && timerTask != null) {
				timer.schedule(timerTask, 0, 30000L);
			}

			GameLogger.verbose(TAG, "startTimer");
		}
	}

	private void retryNrtUpload(String type, File logFile, File logPostFile, byte[] content) {

		synchronized (lock) {
			try {
				if (logFile == null || !logFile.exists()) {
					logFile = tryCreateLogFile(type);
					
				}
				if (logFile == null) {
					return;
				}
				writeFile(logFile, content, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// delete log post file
			deleteLogPostFile(logPostFile);
		}
	}

	/**
	 * create log file
	 */
	private File tryCreateLogFile(String type) {
	
		GameLogger.verbose(TAG, "tryCreateLogFile.");
		return createLogFile(StorageConfig.logPath, type);
	}

	private File createLogPostFile(String type) {
	
		GameLogger.verbose(TAG, "tryCreateLogPostFile.");
		return createLogFile(StorageConfig.logPath, type + ".tmp" + System.currentTimeMillis());
	}

	private File createLogFile(String logPath, String fileName) {
		File logFile = null;
		if (com.quavatro.ingkee.common.util.FileUtils.hasEnoughExternalSpace()) {
			logFile = new File(logPath, fileName);
			if (logFile != null && !logFile.exists()) {
				try {
					logFile.createNewFile();
					GameLogger.verbose(TAG, "tryCreateFile createNewFile");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return logFile;
	}

	public boolean deleteLogPostFile(File logPostFile) {
		synchronized (lock) {
			if (logPostFile == null) {
				return false;
			}

			GameLogger.verbose(TAG, "deleteLogPostFile delete");
			return logPostFile.delete();
		}
	}

	private void writeFile(File file, byte[] content, boolean append) throws IOException {
		synchronized (fileLock) {
			if (FileUtils.isFileTooLarge(file)) {
				file.delete();
			}
			FileUtils.writeFile(file, content, append);
		}
	}

	public byte[] readFile(File file) {
		synchronized (fileLock) {
			return FileUtils.readFileBytes(file);
		}
	}

	// ===========================================================
	// private
	// ===========================================================
	
	private static void postLog(String url, byte[] content, TextHttpResponseHandler handler) {
		UserTokenManager.getInstance().ensureTokenValid().subscribe();
		byte[] post = Network.gzipCompress(content);

		InputStreamEntity entity = new InputStreamEntity(new ByteArrayInputStream(post), post.length);
		try {
			httpClient.post(InkeGameApplication.getInstance().getApplicationContext(), url, UserTokenManager.getInstance().buildHeaders(url, true), entity, "text/plain",
					handler);
		} catch (Exception e) {
			e.printStackTrace();
			handler.onFailure(0, null, "", e);
		}
	}

	/**
	 * 添加数据到指定log对应的缓存列表
	 */
	private int addLogToMap(ConcurrentHashMap<String, ArrayList<String>> dataMap, String type, String data) {
		if (dataMap.containsKey(type)) {
			ArrayList<String> tempData = dataMap.get(type);
			int size = tempData.size();
			tempData.add(data);
			dataMap.put(type, tempData);
			GameLogger.verbose(TAG, "addConcurrentHashMap size:" + size + "-" + tempData.size());
			return tempData.size();

		} else {
			ArrayList<String> tmpDatas = new ArrayList<String>();
			tmpDatas.add(data);
			dataMap.put(type, tmpDatas);
			GameLogger.verbose(TAG, "addConcurrentHashMap size:0-" + tmpDatas.size());
		}
		return 1;
	}

	private int addLogsToMap(ConcurrentHashMap<String, ArrayList<String>> dataMap, String type, ArrayList<String> data) {
		if (dataMap.containsKey(type)) {
			ArrayList<String> tempData = dataMap.get(type);
			int size = tempData.size();
			tempData.addAll(data);
			dataMap.put(type, tempData);
			GameLogger.verbose(TAG, "addConcurrentHashMap size:" + size + "-" + tempData.size());
			return tempData.size();
		} else {
			ArrayList<String> tmpDatas = new ArrayList<String>();
			tmpDatas.addAll(data);
			dataMap.put(type, tmpDatas);
			GameLogger.verbose(TAG, "addConcurrentHashMap size:0-" + tmpDatas.size());
		}
		return 1;
	}

	private String buildLogLine(String context, String userInfo) {


		StringBuilder sb = new StringBuilder();
		sb.append(context).append("\u0001");
		if (StringUtil.isNotBlank(userInfo)) {
			sb.append(userInfo);
		}

		sb.append(buildLogSuffix());

		return sb.toString();
	}

	private String buildLogSuffix() {

	    StringBuilder sb = new StringBuilder();
		sb.append("\u0001").append(currentTimeSeconds())
			.append("\u0002").append(UserInfoManager.getInstance().getUid())
			.append("\u0002").append(ServiceInfoManager.getInstance().getCurrentHost());
		return sb.toString();
	}

	private long currentTimeSeconds() {
		return System.currentTimeMillis() / 1000;
	}

	private String joinLogs(ArrayList<String> logs) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < logs.size(); i++) {
            builder.append(logs.get(i));
			if (i < logs.size()) {
                builder.append("\b");
			}
		}

		return builder.toString();
	}

	class LogTimerTask extends TimerTask {

		@Override
		public void run() {
		
			if (!Network.isNetworkAvailable(InkeGameApplication.getInstance().getApplicationContext())) {
				// network unavailable
				return;
			}

			synchronized (lock) {
				// resend pending realtime logs
				if (!rtLogHandler.hasMessages(1) && rtLogMap != null && rtLogMap.size() > 0) {
					GameLogger.verbose(TAG, "task,sendMessage");
					rtLogHandler.sendMessage(rtLogHandler.obtainMessage(1));
				}

				// upload pending non-realtime logs
				if (nrtLogMap == null || nrtLogMap.size() < 1) {
				
					return;
				}

				GameLogger.verbose(TAG, "timertask begin");
				Iterator<Map.Entry<String, ArrayList<String>>> iterator = nrtLogMap.entrySet().iterator();
				while(iterator.hasNext()) {
					String type = iterator.next().getKey();
					LogTypeModel logType = LogConfigManager.getInstance().getLogType(type);
					if (logType == null) {
						iterator.remove();
						break;
					}

					File tempLogFile = tryCreateLogFile(type);
					if (tempLogFile == null) {
						break;
					}

					GameLogger.verbose(TAG, "timertask uploadLog:type " + logType.type);
					uploadLog(type, tempLogFile);
				}

				GameLogger.verbose(TAG, "timertask end");
			}
		}
	}

	class NrtLogUploadTask implements Runnable {
		final String logType;
		final File logFile;
		final File postFile;
		byte[] contentBytes;

		NrtLogUploadTask(String logType, File logFile, File postFile) {
			this.logType = logType;
			this.logFile = logFile;
			this.postFile = postFile;
		}

		@Override
		public void run() {
			
			final LogTypeModel model = LogConfigManager.getInstance().getLogType(this.logType);
			if (model == null || StringUtil.isBlank(model.url)) {
				return;
			}

			if (postFile == null || !postFile.exists()) {
				GameLogger.verbose(TAG, "NrtLogUpLoadTask logFile is null or not exists");
				return;
			}

			contentBytes = readFile(postFile);
			if(contentBytes == null || contentBytes.length < 1) {
				GameLogger.verbose(TAG, "NrtLogUpLoadTask content is null");
				return;
			}

			final String content = new String(contentBytes);
			GameLogger.verbose(TAG, "NrtLogUpLoadTask content:" + content);

			postLog(model.url, contentBytes, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int code, Header[] h, String response) {
					GameLogger.verbose(TAG, "NrtLogUpLoadTask " + logType + " post success.content:" + content);
					deleteLogPostFile(postFile);
					contentBytes = null;
				}

				@Override
				public void onFailure(int code, Header[] h, String response, Throwable err) {
					GameLogger.verbose(TAG, "NrtLogUpLoadTask " + logType + " post fail.content:" + content + " |err:" + err.getMessage());

					LogConfigManager.getInstance().registerLogType(model);

					retryNrtUpload(logType, logFile, postFile, contentBytes);
					contentBytes = null;
				}
			});
		}
	}
}

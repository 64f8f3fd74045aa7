/*
 * Keeps a tracking session id in preferences and renews it when the app comes back after having no
 * visible activity for at least one minute. start runs once, registering lifecycle callbacks: each
 * started activity adds a key to showingPages, and each stopped one removes its key and stores the
 * hide time. When a page shows while the list is empty, the time since the last hide decides
 * whether a new id is generated. getSessionId and hasShowingPage call start themselves, so a
 * generator must be set before their first use if no id is stored.
 */
package com.quavatro.inke.base.track;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.quavatro.ingkee.base.utils.ContextUtils;
import com.quavatro.ingkee.base.utils.android.SimpleActivityLifecycleCallbacks;
import com.quavatro.ingkee.base.utils.log.Logger;
import com.quavatro.ingkee.base.utils.preference.Preferences;
import com.quavatro.ingkee.base.utils.text.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 埋点会话管理员。
 *
 */
public class SessionManager {

	/**
	 * sessionId，到期时会自动更新
	 */
	private static final Preferences.StringPreference sessionId = Preferences.stringPreference(
			"inke.track.session.manager.SESSION_ID", "");

	/**
	 * session更新超时时长
	 */
	private static final long sessionTimeoutMillis = TimeUnit.MINUTES.toMillis(1);

	/**
	 * 最后一次页面变成不可见的时间戳
	 */
	private static final Preferences.LongPreference lastHideTimestamp = Preferences.longPreference(
			"inke.track.session.manager.LAST_HIDE_TIMESTAMP", 0L);

	/**
	 * 是否已启动
	 */
	private static final AtomicBoolean started = new AtomicBoolean(false);

	/**
	 * Holds one key per visible activity. It is synchronized, as it is read through hasShowingPage
	 * from whatever thread builds track data.
	 */
	private static final List<String> showingPages = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Null until setSessionGenerator is called. It is volatile so a generator set on one thread is
	 * seen by the thread that generates ids.
	 */
	private static volatile SessionIdGenerator sessionGenerator;

	/**
	 * 启动会话管理，监听页面的显示和隐藏
	 */
	public static void start() {
		// compareAndSet lets only one caller register the callbacks, even when several threads
		// call start at once.
		if (started.compareAndSet(false, true)) {
			if (StringUtils.isEmpty(sessionId.get())) {
				try {
					sessionId.set(generateSessionId());
				} catch (IllegalStateException e) {
					// Resetting the flag lets a later call retry once a generator is set; the
					// exception still reaches the caller.
					started.set(false);
					throw e;
				}
			}

			Application.ActivityLifecycleCallbacks activityCallback = new SimpleActivityLifecycleCallbacks() {
				@Override
				public void onActivityStarted(Activity activity) {
					super.onActivityStarted(activity);
					onPageShown(activity);
				}

				@Override
				public void onActivityStopped(Activity activity) {
					super.onActivityStopped(activity);
					onPageHidden(activity);
				}
			};
			ContextUtils.getApplication().registerActivityLifecycleCallbacks(activityCallback);
		}
	}

	@VisibleForTesting
	static void onPageHidden(final Object activity) {
		// 异常：要隐藏的Page不存在
		if (ContextUtils.isDebug()) {
			String key = pageKey(activity);
			if (!showingPages.contains(key)) {
				Logger.warn("Session异常：要隐藏的Page：%s, showingPages: %s", key,
						showingPages);
			}
		}

		// 移除此页面
		showingPages.remove(pageKey(activity));
		// Stored on every hide, not only the last one, so the value that counts is the time the
		// last visible page went away.
		long currentTimeMillis = System.currentTimeMillis();

		// 页面变成不可见，记录时间戳
		lastHideTimestamp.set(currentTimeMillis);
	}

	@VisibleForTesting
	static void onPageShown(final Object activity) {
		boolean empty = showingPages.isEmpty();
		String id = pageKey(activity);
		// The key is added even if present; remove takes out one occurrence per hide.
		showingPages.add(id);

		if (empty) { // 空了，表示当前是刚从全部不可见到第1个可见
			// 检查当前sessionId是否仍然有效
			long currentTimeMillis = System.currentTimeMillis();
			// Example: a hide at t and the next first show at t plus 59,999 ms keeps the id; at t
			// plus 60,000 ms or later a new one is made. With no stored hide time the default 0
			// makes the gap huge, so the id is renewed.
			long t = currentTimeMillis - lastHideTimestamp.get();
			if (t >= sessionTimeoutMillis) {
				Logger.debug("更新sessionId");
				// Throws IllegalStateException when no generator is set, and this happens inside
				// the activity start callback.
				String generateSessionId = generateSessionId();
				sessionId.set(generateSessionId);
			}
		}
	}

	@NonNull
	private static String pageKey(final Object activity) {
		// Class name plus identity hash, so two live instances of the same activity class count as
		// separate pages.
		return activity.getClass().getCanonicalName() + '@' +
				System.identityHashCode(activity);
	}

	public static boolean hasShowingPage() {
		// start may throw here on first use if no id is stored and no generator is set.
		start();
		return !showingPages.isEmpty();
	}

	/**
	 * 返回当前sessionId
	 */
	public static String getSessionId() {
		start();
		return sessionId.get();
	}

	private static String generateSessionId() {
		if (sessionGenerator == null) {
			throw new IllegalStateException("没有sessionGenerator");
		}
		return sessionGenerator.generate();
	}

	/**
	 * 设置session生成器
	 */
	public static void setSessionGenerator(SessionIdGenerator sessionGenerator) {
		// May be replaced at any time; passing null makes later renewals throw.
		SessionManager.sessionGenerator = sessionGenerator;
	}

	/**
	 * sessionId生成器
	 */
	public interface SessionIdGenerator {

		String generate();
	}
}

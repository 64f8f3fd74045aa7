/*
 * Entry point for event tracking. init installs a session-id generator and starts SessionManager,
 * and sendTrackData passes entities to one lazily created TrackBatcher. That batcher is built with
 * a 15-second duration, TrackDataUploader as its sender, and the suppliers here for path, uid, log
 * id and a check value. The check value is the MD5 of the string ww builds from each record's
 * timestamp, user id and session.
 */
package com.quavatro.ingkee.track;

import com.wellara.gamestreaming.common.serviceinfo.ServiceInfoConfig;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.hash.HashUtils;
import com.quavatro.ingkee.base.utils.supplier.ValueSupplier;
import com.quavatro.ingkee.base.utils.supplier.ValueSuppliers;
import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.util.crypto.Md5Utils;
import com.quavatro.inke.base.track.SessionManager;
import com.quavatro.inke.base.track.TrackBatcher;
import com.quavatro.inke.base.track.TrackBuilder;
import com.quavatro.inke.base.track.TrackData;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class Trackers implements ProguardKeep {
    private Trackers() {
    }

    /**
     * Always supplies an empty path.
     */
    public static final ValueSupplier<String> pathSupplier = new ValueSupplier<String>() {
        @Override
        public String get() {
            return "";
        }
    };

    public static final ValueSupplier<Integer> uidSupplier = new ValueSupplier<Integer>() {
        @Override
        public Integer get() {
            return UserInfoManager.getInstance().getUid();
        }
    };

    /**
     * The log id field is filled with the current service host.
     */
    public static final ValueSupplier<String> logIdSupplier = new ValueSupplier<String>() {
        @Override
        public String get() {
            return ServiceInfoManager.getInstance().getCurrentHost();
        }
    };

    public static final Func1<TrackData, String> chkSupplier = new Func1<TrackData, String>() {
        @Override
        public String call(TrackData data) {
            // data.when is parsed as a decimal long, so a non-numeric timestamp throws
            // NumberFormatException here.
            return Md5Utils.md5(
                    ww(
                            Long.parseLong(data.when),
                            data.userId,
                            data.session
                    )
            );
        }
    };


    /**
     * Wrapped by memoize and synchronizedSupplier. getTracker and sendTrackData both read through
     * this same supplier.
     */
    private static final ValueSupplier<TrackBatcher> trackerSupplier = ValueSuppliers.synchronizedSupplier(ValueSuppliers.memoize(new ValueSupplier<TrackBatcher>() {
        @Override
        public TrackBatcher get() {
            return new TrackBatcher(TimeUnit.SECONDS.toMillis(15L), new TrackDataUploader(), new TrackBuilder(pathSupplier, uidSupplier, logIdSupplier, chkSupplier));
        }
    }));


    public static void init() {
        SessionManager.setSessionGenerator(new SessionManager.SessionIdGenerator() {
            @Override
            public String generate() {
                String appVer = HashUtils.hash(ServiceInfoConfig.clientVersion);
                String uuid = HashUtils.hash(UUID.randomUUID().toString());
                // The session id is 32 chars: characters 8–23 of the hashed client version
                // followed by characters 8–23 of a hashed random UUID. Both hashes must be at
                // least 24 chars long.
                return appVer.substring(8, 24) + uuid.substring(8, 24);
            }
        });
        SessionManager.start();
    }

    public static TrackBatcher getTracker() {
        return trackerSupplier.get();
    }


    public static void sendTrackData(Object entity) {
        try {
            // Any Throwable from tracking is logged and reported wrapped in a RuntimeException, so
            // it does not reach the caller.
            trackerSupplier.get().track(entity);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", e));
        }
    }

    /**
     * 拼接用于计算埋点校验值的字符串
     */
    public static String ww(long when, String userId, String session) {
        StringBuilder builder = new StringBuilder("");

        // The order of the parts fixes the check value: timestamp, user id, a fixed string, then
        // session. For example, when 123456789 and userId "42" start the string with
        // "12345678942".
        builder.append(when);
        builder.append(userId);
        builder.append("SIGN_SALT_PLACEHOLDER");
        builder.append(session);

        // Short inputs get extra fixed suffixes, one for a timestamp under 10 digits and one for a
        // user id under 5 chars. The example above (9 digits, 2 chars) gets both.
        if (String.valueOf(when).length() < 10) {
            builder.append("ooooooonnnnuuuyyyyyy");
        }

        if (userId.length() < 5) {
            builder.append("nnnnnnnshuashuashsushsh");
        }

        return builder.toString();
    }


}

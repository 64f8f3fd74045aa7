package com.wellara.gamestreaming.model;

import android.os.Looper;

import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.quavatro.ingkee.common.context.AppContext;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.core.user.UserProviderReader;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import stubs.api.ApiServer;
import stubs.host.HostUserProvider;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-ins the app talks to, and waiting for replies that the app delivers on
 * the main looper.
 */
public final class ApiTestSupport {

    private ApiTestSupport() {
    }

    /** The host app's provider is there, the app has read its login and has the server's key table. */
    public static void hostAppAndServiceInfo() throws Exception {
        ApiServer.start();
        Robolectric.setupContentProvider(HostUserProvider.class, HostUserProvider.AUTHORITY);
        UserInfoManager.getInstance().setLoginResult(UserProviderReader.getLoginResult(AppContext.getContext()));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ServiceInfoManager.getInstance().getUrl("USER_INFO") != null;
            }
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // counted, not timed: the clock of the app is Robolectric's, which stands still
        for (int i = 0; !condition.call(); i++) {
            if (i > 1000) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Subscribes and waits for the first item, running the main looper meanwhile. */
    public static <T> T first(Observable<T> observable) throws Exception {
        final Object[] result = new Object[1];
        final Throwable[] error = new Throwable[1];
        final boolean[] done = new boolean[1];
        observable.first().subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                error[0] = e;
                done[0] = true;
            }

            @Override
            public void onNext(T t) {
                result[0] = t;
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}

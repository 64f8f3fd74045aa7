/*
 * Drives VideoManager's adapt-config request against local API routes and checks what
 * AdaptConfigMgr reports afterwards. A shared callback records the outcome and releases a latch,
 * which initAdapt waits on for up to 20 seconds. Each test starts from a destroyed manager, so no
 * earlier fetch is cached.
 */
package com.quavatro.meelivevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.api.ApiServer;
import stubs.api.MediaRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptConfigTest {
    /**
     * result[0] is 1 after success and -1 after failure; result[1] holds the code either callback
     * got.
     */
    private final int[] result = new int[2];
    private CountDownLatch done;

    private final AdaptReqCallback callback = new AdaptReqCallback() {
        @Override
        public void onAdaptReqSuccess(int code, String json) {
            result[0] = 1;
            result[1] = code;
            done.countDown();
        }

        @Override
        public void onAdaptReqFailure(int code, String msg) {
            result[0] = -1;
            result[1] = code;
            done.countDown();
        }
    };

    @Before
    public void fresh() {
        AdaptConfigMgr.getInstance().destrorySelf();
        ApiServer.start();
    }

    private void initAdapt(VideoManager vm) throws InterruptedException {
        // A new latch is needed per call because a CountDownLatch cannot be reset; the callback
        // counts down whichever one is current.
        done = new CountDownLatch(1);
        vm.initAdapt(callback);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void configIsFetchedOnceADayAndAnswersFromCache() throws Exception {
        VideoManager vm = new VideoManager(RuntimeEnvironment.getApplication());
        vm.setWhiteListReqUrl(ApiServer.urlOf("GET_SDK_MULTIMEDIA_INFO"));
        int before = MediaRoutes.requests();

        initAdapt(vm);
        assertEquals(1, result[0]);
        assertEquals(before + 1, MediaRoutes.requests());
        AdaptConfigMgr mgr = AdaptConfigMgr.getInstance();
        assertTrue(mgr.SupportHardcode());
        assertTrue(mgr.SupportHD());
        assertEquals(1, mgr.SupportHDLevel());
        assertFalse(mgr.SupportBeauty());

        // The second call still succeeds, yet the route's request count stays at before + 1, so it
        // is answered from the cached config.
        initAdapt(vm);
        assertEquals(1, result[0]);
        assertEquals(before + 1, MediaRoutes.requests());

        vm.openStrictlySoftCodec();
        assertFalse(mgr.SupportHardcode());
    }

    @Test
    public void unreachableServerReportsFailureAndSupportsNothing() throws Exception {
        VideoManager vm = new VideoManager(RuntimeEnvironment.getApplication());
        // Nothing is expected to answer at this loopback address; the failure arrives with code 0,
        // and HD support is off.
        vm.setWhiteListReqUrl("http://127.0.0.1:9/none");
        initAdapt(vm);
        assertEquals(-1, result[0]);
        assertEquals(0, result[1]);
        assertFalse(AdaptConfigMgr.getInstance().SupportHD());
    }
}

package com.wellara.gamestreaming.presenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.update.UpdateModel;
import com.wellara.gamestreaming.model.update.manager.UpdateInfoApi;
import com.wellara.gamestreaming.update.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import stubs.api.AccountRoutes;
import stubs.api.InfraRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check: the create-room screen asks for an upgrade (LIVE_SERVICEINFO_UPGRADE); the one
 * the server offers is put to the user, confirmed into the download from the file host, checked
 * against its md5 and offered for install. A file that does not match its md5 is not installed, and
 * the user is told so by a notification.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class UpdatePresenterTest {

    private static final byte[] APK = {'P', 'K', 3, 4, 1, 2, 3, 4};

    @After
    public void restoreHost() {
        StartDriver.restoreHost();
    }

    @Test
    public void offeredUpgradeIsDownloadedCheckedAndOfferedForInstall() throws Exception {
        AccountRoutes.publishUpgrade("IG2.0.0", 1, "新版本", APK);
        Activity room = StartDriver.openCreateRoom(false);
        Application app = room.getApplication();

        ApiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !UpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull("no download started", download);

        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent install = nextInstall(app, service);
        assertNotNull("the download was not offered for install", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        // the download's notification is gone once the file is offered
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aDownloadThatDoesNotMatchItsMd5IsNotInstalled() throws Exception {
        StartDriver.hostEnvironment(true);
        Application app = StartDriver.startApplication();
        ApiTestSupport.waitFor(() -> ServiceInfoManager.getInstance().getUrl("LIVE_SERVICEINFO_UPGRADE") != null);
        AccountRoutes.publishUpgrade("IG2.0.1", 1, "新版本", APK);
        UpdateModel offered = ApiTestSupport.first(UpdateInfoApi.fetchUpdateInfo()).getData();
        // the file on the host is not the one the md5 was made for
        byte[] other = {'P', 'K', 3, 4, 9, 9};
        InfraRoutes.putFile("upgrade-IG2.0.1.apk", other);

        Intent download = new Intent(app, UpdateService.class).putExtra("UPDATE_INFO", offered);
        ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);

        assertNull(nextInstall(app, service));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // the user is told by a notification that leads back to the program
        List<Notification> told = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, told.size());
        assertEquals(app.getString(R.string.download_apk_fail), shadowOf(told.get(0)).getContentText().toString());
        // it was downloaded, and refused
        try (Stream<Path> files = Files.walk(app.getFilesDir().toPath())) {
            Path apk = files.filter(f -> f.getFileName().toString().startsWith("upgrade-IG2.0.1")).findFirst().orElse(null);
            assertNotNull("nothing was downloaded", apk);
            assertArrayEquals(other, Files.readAllBytes(apk));
        }
    }

    /** The installer the download service opens, or null once the service has stopped without one. */
    private static Intent nextInstall(Application app, ServiceController<UpdateService> service) throws Exception {
        for (int i = 0; i < 100; i++) {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
            if (started == null && shadowOf(service.get()).isStoppedBySelf()) {
                return null;
            }
            StartDriver.run(100);
        }
        return null;
    }
}

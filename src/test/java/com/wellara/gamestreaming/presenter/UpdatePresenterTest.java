package com.wellara.gamestreaming.presenter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quavatro.gamestreaming.update.UpdateManager;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.update.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check: an upgrade the server offers (LIVE_SERVICEINFO_UPGRADE) is put to the user in
 * the update dialog, and confirming it starts the download service.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePresenterTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    @Test
    public void offeredUpgradeIsShownAndConfirmedIntoTheDownload() throws Exception {
        AccountRoutes.publishUpgrade("IG99999", 1, "新版本", new byte[]{1, 2, 3, 4});
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new UpdatePresenter(new UpdateManager()).checkUpdate(activity);
        ApiTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();

        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getExtras() != null && !download.getExtras().isEmpty());
    }
}

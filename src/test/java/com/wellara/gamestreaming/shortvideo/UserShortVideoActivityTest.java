/*
 * Tests choosing a live sub-screen video against the API. setUp makes sure the token is valid. The
 * test then registers a CreateRoom receiver on the default EventBus, opens the page, taps the
 * second of three feeds and leaves. It checks the saved choice in ScreensRoutes and the FeedItem
 * posted. It then reopens the page with that feed as an extra, taps it again and checks that the
 * choice is cleared.
 */
package com.wellara.gamestreaming.shortvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.event.general.FeedItem;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import stubs.api.ScreensRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Choosing the live's sub-screen video: the user's feeds are listed, the one tapped is saved when
 * the page is left, and the choice is handed on (FeedItem) to the create-room screen; tapping it
 * again clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserShortVideoActivityTest {

    /** Receives the choice as the create-room screen does. */
    public static class CreateRoom {
        /**
         * The list is filled by EventBus delivery and read by the waitFor polls.
         */
        final List<FeedItem> handedOn = new CopyOnWriteArrayList<>();

        /**
         * EventBus 2 finds this method by its name and calls it on the main thread.
         */
        public void onEventMainThread(FeedItem item) {
            handedOn.add(item);
        }
    }

    private final CreateRoom createRoom = new CreateRoom();
    /**
     * This is the same list as the receiver's, kept here for shorter access.
     */
    private final List<FeedItem> handedOn = createRoom.handedOn;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
    }

    @Test
    public void chosenVideoIsSavedAndHandedOnThenCleared() throws Exception {
        int uid = UserInfoManager.getInstance().getUid();
        EventBus.getDefault().register(createRoom);
        try {
            UserShortVideoActivity activity = Robolectric.buildActivity(UserShortVideoActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_user_video);
            // The feeds load asynchronously, so the test waits for all three rows.
            ApiTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);

            UserVideoAdapter adapter = (UserVideoAdapter) list.getAdapter();
            long feedId = adapter.getFeed(1).feedId;
            tap(list, 1);
            activity.findViewById(R.id.tv_user_video_preview_back).performClick();
            ApiTestSupport.waitFor(() -> !handedOn.isEmpty());
            // Leaving the page saved the tapped feed's id as the user's sub-screen.
            assertEquals(Long.valueOf(feedId), ScreensRoutes.subScreenOf(uid));
            assertEquals(1, handedOn.get(0).position);
            assertEquals(feedId, handedOn.get(0).feed.feedId);

            // the page opened with that choice clears it when it is tapped again
            handedOn.clear();
            // The mFeedUserInfoModel extra carries the chosen feed, so the page opens with it
            // already selected.
            UserShortVideoActivity again = Robolectric.buildActivity(UserShortVideoActivity.class,
                    new android.content.Intent().putExtra("mFeedUserInfoModel", adapter.getFeed(1))).setup().get();
            RecyclerView list2 = again.findViewById(R.id.rv_user_video);
            ApiTestSupport.waitFor(() -> list2.getAdapter().getItemCount() == 3);
            tap(list2, 1);
            again.onBackPressed();
            ApiTestSupport.waitFor(() -> !handedOn.isEmpty());
            // A cleared choice is posted with position 0, and no sub-screen stays saved.
            assertEquals(0, handedOn.get(0).position);
            assertNull(ScreensRoutes.subScreenOf(uid));
        } finally {
            // The receiver is unregistered even on failure, since the default bus outlives the
            // test.
            EventBus.getDefault().unregister(createRoom);
        }
    }

    /**
     * The list has no layout until it is measured, and findViewHolderForAdapterPosition finds no
     * holder for unlaid rows.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}

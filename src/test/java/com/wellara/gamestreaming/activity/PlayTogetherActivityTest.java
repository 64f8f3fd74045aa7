/*
 * Drives the play-together screen through one passenger's full round trip against the in-process
 * API and message servers. setUp logs the streamer in, fetches the live, connects the room socket
 * and waits for the subscription, then registers one applicant, so the applicant list holds
 * exactly one row when the activity opens. The test opens the motorcade, invites that applicant
 * and kicks them off, checking the server-side state and the seat row after each step. seatOf
 * finds a seat by the UserModel tag on each seat view, and layout makes the RecyclerView create
 * its view holders. tearDown disconnects the shared socket singleton so the next test starts
 * without a connection.
 */
package com.wellara.gamestreaming.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;
import com.wellara.gamestreaming.socketio.SocketManager;
import com.wellara.gamestreaming.socketio.message.PublicMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ScreensRoutes;
import stubs.msg.MessageServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The motorcade of a running live: opening it, inviting an applicant on board and kicking the
 * passenger off go out as room commands; the stand-in's replies (ack, list update) come back over
 * the room connection and the seat row follows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTogetherActivityTest {

    /**
     * Uid of the applicant registered in setUp, later looked up on the seat tags.
     */
    private static final int VIEWER = 2001;
    private int uid;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        uid = UserInfoManager.getInstance().getUid();
        // the live the streamer prepared, with its room connection, as the live service keeps them
        ApiTestSupport.first(LiveNetManager.getInstance().fetchLiveInfo());
        String liveId = LiveNetManager.getInstance().getLiveModel().id;
        SocketManager.getInstance().connect(liveId, 0, PublicMessageReceiver.getInstance(), null);
        // Waiting for the subscription makes sure the message server has this room before any
        // command that the test triggers needs a reply over it.
        ApiTestSupport.waitFor(() -> MessageServer.isSubscribed(liveId));
        // Registers VIEWER as an applicant to the streamer's motorcade, which is why the list
        // below waits for exactly one item.
        ScreensRoutes.applyForMotor(uid, VIEWER, "viewer");
    }

    @After
    public void tearDown() {
        SocketManager.getInstance().disconnect();
    }

    @Test
    public void passengerIsInvitedAndKickedOff() throws Exception {
        PlayTogetherActivity activity = Robolectric.buildActivity(PlayTogetherActivity.class).setup().get();
        TextView enableText = activity.findViewById(R.id.tv_play_together_enable);
        String closeMotor = RuntimeEnvironment.getApplication().getString(R.string.motor_disable);
        RecyclerView applicants = activity.findViewById(R.id.together_ListView);
        // The wait checks the item count, not only a non-null adapter, because the adapter can be
        // attached before the applicant list has loaded.
        ApiTestSupport.waitFor(() -> applicants.getAdapter() != null && applicants.getAdapter().getItemCount() == 1);

        ((EditText) activity.findViewById(R.id.et_play_together_title)).setText("上分车");
        // Opening is confirmed twice: the toggle's text must become the disable string, and the
        // server must record the motorcade state as "open".
        activity.findViewById(R.id.iv_play_together_enable).performClick();
        ApiTestSupport.waitFor(() -> closeMotor.equals(enableText.getText().toString()));
        assertEquals("open", ScreensRoutes.motorStateOf(uid));

        // Without a measure and layout pass the RecyclerView has no attached children, so
        // findViewHolderForAdapterPosition(0) would return null.
        layout(applicants);
        applicants.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.goOn_Button).performClick();
        LinearLayout seats = activity.findViewById(R.id.horizontal_layout);
        ApiTestSupport.waitFor(() -> seatOf(seats, VIEWER) != null);

        // Tapping the seat selects the passenger that the kick-off button then acts on; the wait
        // needs both the server's passenger list to be empty and the seat view to be gone from the
        // row.
        seatOf(seats, VIEWER).performClick();
        activity.findViewById(R.id.btn_kick_off).performClick();
        ApiTestSupport.waitFor(() -> ScreensRoutes.passengersOf(uid).isEmpty() && seatOf(seats, VIEWER) == null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_main_control).getVisibility());
        // The recorded room commands must include one carrying this marker, which shows the kick
        // was sent over the room connection.
        assertTrue(MessageServer.commands().toString().contains("lkicc"));
    }

    /**
     * Linear scan of the seat row: children whose tag is not a UserModel are skipped, and null
     * means no seat holds that user id.
     */
    private static View seatOf(ViewGroup seats, int id) {
        for (int i = 0; i < seats.getChildCount(); i++) {
            Object tag = seats.getChildAt(i).getTag();
            if (tag instanceof UserModel && ((UserModel) tag).id == id) {
                return seats.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Exact 800x600 specs give the list a fixed size, enough for its single applicant row to be
     * laid out.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 600);
    }
}

package com.wellara.gamestreaming.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.api.AccountRoutes;

import static org.junit.Assert.assertEquals;

/**
 * The text typed on the search screen is searched on the server and the users and running lives
 * found are listed, in both screens that host the search.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
    }

    @Test
    public void searchFindsAUserByNick() throws Exception {
        AccountRoutes.addUser(3001, "Nightowl", "avatar/3001.png");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        View row = searchFor(search, "owl");

        assertEquals("Nightowl", text(row, R.id.title));
        assertEquals("3001", text(row, R.id.num));
    }

    @Test
    public void searchFindsARunningLiveByTitle() throws Exception {
        LiveNetManager net = LiveNetManager.getInstance();
        LiveModel live = ApiTestSupport.first(net.fetchLiveInfo()).getData();
        ApiTestSupport.first(net.startLive("arena", "Evening run", live));
        // the middle tab of the home opens this screen without extras
        Activity record = Robolectric.buildActivity(RecordActivity.class).setup().get();

        View row = searchFor(record, "evening");

        assertEquals("Evening run", text(row, R.id.title));
        assertEquals("Streamer", text(row, R.id.name));
    }

    /** Types the text and waits for the list: it must hold exactly one row, which is returned. */
    private static View searchFor(Activity activity, String text) throws Exception {
        ((EditText) activity.findViewById(R.id.edt_search)).setText(text);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_recyclerview);
        ApiTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

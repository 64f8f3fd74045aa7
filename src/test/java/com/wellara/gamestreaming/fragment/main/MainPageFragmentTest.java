/*
 * Drives the home-screen fragments inside a bare FragmentActivity under Robolectric, against the
 * routes that ApiTestSupport brings up before each test. Lives are started through LiveNetManager
 * so that a hall has rows to list. The helpers host, pager and hall poll the main looper until the
 * activity is visible, the pager adapter is set and the list has rows. ids then reads the live ids
 * straight from the list adapter. The tests check the tab titles, per-tab filtering, refresh,
 * survival of the tab across recreation, and which activity a tap or the start dialog launches.
 */
package com.wellara.gamestreaming.fragment.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.quavatro.ingkee.ui.refresh.InkePullToRefresh;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.CreateRoomActivity;
import com.wellara.gamestreaming.activity.RecordActivity;
import com.wellara.gamestreaming.activity.RoomPlayerActivity;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.fragment.MainFragmentAgo;
import com.wellara.gamestreaming.model.ApiTestSupport;
import com.wellara.gamestreaming.model.live.manager.LiveNetManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tabs, hosted as an activity would host them: the page tabs of LIVE_HOMEPAGE, each
 * page the hall of its tab (THEME_SEARCH) with the lives that run, pulled again through the
 * pull-to-refresh, and a tap on a live opening the player; the bottom tabs of MainFragment, whose
 * record tab opens the record screen; the hall's start button, which asks the mode of the room.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageFragmentTest {

    /** The tab host as the platform runs it (Robolectric's own TabHost shadows keep no tab views). */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    /**
     * Registered together with PlatformTabHost only for the test that clicks the bottom tabs; like
     * it, it declares no replacement methods.
     */
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    /**
     * Runs before every test. It starts the API server, registers the host user provider, reads
     * the login, and waits until the service URL table has a USER_INFO entry.
     */
    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    @Test
    public void pageTabsLoad() throws Exception {
        // host commits the fragment during create and takes the activity to visible, so the
        // fragment's views exist when it returns. pager then polls until the tab adapter has been
        // set.
        FragmentActivity host = host(new MainPageFragment());
        ViewPager pager = pager(host);

        // The sliding strip's first child holds one TextView per tab, so walking its children
        // gives the titles in display order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.findViewById(R.id.slidingTabStrip)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The adapter count must agree with the three titles in the strip.
        assertEquals("[Arena Clash, Tile Quest, Kart Rush]", titles.toString());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void hallOfATabListsItsRunningLivesAndPullsNewOnes() throws Exception {
        // The two lives are in different tabs. The first tab's hall must show arena and leave out
        // kart, which shows that each page filters by its own tab key.
        LiveModel arena = startLive("arena");
        LiveModel kart = startLive("kart");
        FragmentActivity host = host(new MainPageFragment());
        // getItem(0) is the first tab's page. hall waits until its view exists and its list has at
        // least one row.
        MainFragmentAgo page = (MainFragmentAgo) ((FragmentPagerAdapter) pager(host).getAdapter()).getItem(0);
        ListView list = hall(page);

        assertTrue(ids(list).contains(arena.id));
        assertFalse(ids(list).contains(kart.id));

        // Started after the first load, so only the refresh below can bring it into the list.
        final LiveModel later = startLive("arena");
        InkePullToRefresh pull = (InkePullToRefresh) page.getView().findViewById(R.id.pull_refresh);
        // the test's clock stands still: the header moves at once, and the first load's header goes back up
        pull.setDurationToCloseHeader(0);
        pull.setLoadingMinTime(0);
        // Runs a second of Robolectric's time on the main looper, so the delayed work of the first
        // load has finished before startRefresh is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull.startRefresh();
        // Passes only once the refreshed list holds the later live. waitFor fails after about a
        // thousand polls.
        ApiTestSupport.waitFor(() -> ids(list).contains(later.id));
    }

    @Test
    public void hallRecreatedByTheSystemKeepsItsTab() throws Exception {
        LiveModel arena = startLive("arena");
        LiveModel kart = startLive("kart");
        // The hall is added on its own, with the tab key passed to its constructor rather than
        // reached through the pager.
        ActivityController<FragmentActivity> controller = hostController(new MainFragmentAgo("arena"));

        // recreate destroys the activity and builds a new one. The framework rebuilds the fragment
        // through its no-argument constructor, so the tab key has to survive another way.
        controller.recreate();
        // The restored fragment is looked up by its container, since the earlier instance belongs
        // to the destroyed activity.
        MainFragmentAgo page = (MainFragmentAgo) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        ListView list = hall(page);
        // The same filter as before recreation: arena is in, kart is out.
        assertTrue(ids(list).contains(arena.id));
        assertFalse(ids(list).contains(kart.id));
    }

    /**
     * The platform tab host shadows are needed because the bottom tabs of MainFragment live in a
     * FragmentTabHost whose tab widget is clicked below.
     */
    @Test
    @Config(shadows = {PlatformTabHost.class, PlatformTabSpec.class})
    public void tapOnALiveInTheHallOpensThePlayer() throws Exception {
        LiveModel live = startLive("arena");
        FragmentActivity host = host(new MainFragment());
        // Both the tagged home page and the pager view must exist before the pager is read.
        ApiTestSupport.waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("推荐") != null
                && host.findViewById(R.id.pager) != null);
        MainFragmentAgo page = (MainFragmentAgo) ((FragmentPagerAdapter) pager(host).getAdapter()).getItem(0);
        ListView list = hall(page);
        ApiTestSupport.waitFor(() -> ids(list).contains(live.id));

        // The row is found by the live's id rather than assumed to be at position 0.
        int position = ids(list).indexOf(live.id);
        // performItemClick needs a row view, so one is built from the adapter at that position.
        // The position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Robolectric records started intents instead of launching them. The next one must be the
        // player, carrying the tapped live as the serializable liveModel extra.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(RoomPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(live.id, ((LiveModel) started.getSerializableExtra("liveModel")).id);

        // the record tab opens the record screen instead of a page
        ((FragmentTabHost) host.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Tab index 2 is the record tab. The player intent was already taken off the queue, so the
        // next started activity is the one this click launched.
        assertEquals(RecordActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startButtonAsksTheModeAndCreatesALandscapeRoom() throws Exception {
        // Both permissions are granted before the click; the test then expects the mode dialog to
        // be the latest alert dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        FragmentActivity host = host(new MainFragmentAgo());

        host.findViewById(R.id.iv_start).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button picks landscape. getIntExtra defaults to 0, so a missing extra fails
        // the check against 1.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs anything the click posted to the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("landscape", 0));
    }

    // A live of the logged-in streamer, started as the live service starts it (LIVE_PRE, LIVE_START).
    private static LiveModel startLive(String tabKey) throws Exception {
        // fetchLiveInfo returns the streamer's room. startLive then runs it under the given tab
        // key, with a name built from its id.
        LiveNetManager net = LiveNetManager.getInstance();
        LiveModel live = ApiTestSupport.first(net.fetchLiveInfo()).getData();
        // isValid must hold, so a refused start fails here rather than later as a missing row.
        assertTrue(ApiTestSupport.first(net.startLive(tabKey, "Run " + live.id, live)).isValid());
        return live;
    }

    // The fragment is added while the activity is created, as a host activity adds it in onCreate.
    private static FragmentActivity host(Fragment fragment) {
        return hostController(fragment).get();
    }

    private static ActivityController<FragmentActivity> hostController(Fragment fragment) {
        // The activity is only created when the fragment is committed. commitNow adds it at once,
        // so its views are in place as the activity moves on through start, postCreate, resume and
        // visible.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller.start().postCreate(null).resume().visible();
    }

    private static ViewPager pager(final FragmentActivity host) throws Exception {
        ApiTestSupport.waitFor(() -> ((ViewPager) host.findViewById(R.id.pager)).getAdapter() != null);
        return (ViewPager) host.findViewById(R.id.pager);
    }

    private static ListView hall(final MainFragmentAgo page) throws Exception {
        // Waits for both the view and a non-empty list, so a hall with no running lives ends in
        // waitFor's failure instead of an empty result.
        ApiTestSupport.waitFor(() -> page.getView() != null
                && ((ListView) page.getView().findViewById(R.id.listview)).getAdapter().getCount() > 0);
        return (ListView) page.getView().findViewById(R.id.listview);
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Reads the model behind each row rather than the row text, so the comparisons are by
            // live id.
            ids.add(((LiveModel) list.getAdapter().getItem(i)).id);
        }
        return ids;
    }
}

/*
 * Drives the application and MainActivity as Robolectric starts them, checking what is set and
 * started before the user does anything. It covers the first-run preference defaults, which
 * services the application and the main screen start, and whether the manifest declares them. It
 * also covers how tab selection moves the title, the commit button and the grid's highlight, and
 * where the commit button leads on each tab and in each login or network state. Started services
 * are read by draining Robolectric's queue, so each check sees only the services started since the
 * previous drain.
 */
package com.brinoto.jyou.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.brinoto.gps.GPSMainActivity;
import com.brinoto.gps.GPSService;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.service.ApkUpdateService;
import com.brinoto.jyou.watch.service.ListenNetStateService;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.service.androidService.JYouNormalDataSyncService;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.rank.MainRankActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the application's first run, its services, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Bluetooth is declared as a feature before any activity is built in these tests.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
    }

    @Test
    public void theFirstRunSetsDefaultsOnceAndLaterLaunchesKeepTheUsersChanges() {
        // These values are the defaults from the application created for this test; each test gets
        // a freshly created application.
        assertEquals(10000, PreferenceManager.getInt("goal_step"));
        assertEquals("152", PreferenceManager.getString("heart_remind"));
        assertEquals("21:00", PreferenceManager.getString("sleep_night"));

        PreferenceManager.saveInt("goal_step", 6000);
        PreferenceManager.saveString("sleep_night", "23:00");
        // Calling onCreate again stands in for a later launch. The user's values, 6000 and
        // "23:00", are not overwritten by the defaults.
        app.onCreate();
        assertEquals(6000, PreferenceManager.getInt("goal_step"));
        assertEquals("23:00", PreferenceManager.getString("sleep_night"));
    }

    @Test
    public void theServicesTheAppStartsAreDeclaredAndStarted() {
        // This drains the queue, so later calls report only services started after this point.
        List<String> started = startedServices();
        assertTrue(started.contains(ApkUpdateService.class.getName()));
        assertTrue(started.contains(GPSService.class.getName()));
        // ListenNetStateService is started only when feedback text is pending: the same onCreate
        // with a non-empty "feedback_content" starts it.
        assertFalse(started.contains(ListenNetStateService.class.getName()));

        PreferenceManager.saveString("feedback_content", "the strap is loose");
        app.onCreate();
        assertTrue(startedServices().contains(ListenNetStateService.class.getName()));
        PreferenceManager.saveString("feedback_content", "");

        Robolectric.buildActivity(MainActivity.class).setup();
        // WatchService is started by the main screen, not by the application.
        assertTrue(startedServices().contains(WatchService.class.getName()));
        for (Class<?> service : new Class<?>[] {ApkUpdateService.class, GPSService.class,
                ListenNetStateService.class, WatchService.class}) {
            // resolveService returns null for a service the manifest does not declare.
            assertNotNull(service.getName(), app.getPackageManager().resolveService(new Intent(app, service), 0));
        }
    }

    @Test
    public void aTapOrASwipeSelectsTheTabWithItsTitleAndCommitButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Five grid cells, one per pager page; tab 0 is the state tab with its commit button
        // shown.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("My state", title(activity));
        assertTrue(commitShown(activity));

        tap(grid, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Sleep", title(activity));
        // in English the track screen is not offered
        assertFalse(commitShown(activity));

        // Setting the pager's item stands in for a swipe. The grid then follows the pager, and
        // cell 4 takes the selected text colour.
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", title(activity));
        assertTrue(commitShown(activity));
        TextView settingCell = (TextView) grid.getChildAt(4).findViewById(R.id.grid_name);
        assertEquals(app.getResources().getColor(R.color.grid_text_color_2), settingCell.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "zh")
    public void theCommitButtonOpensHelpTrackAndRanking() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);

        commit(activity);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // On tab 0 the button opens the help address in a viewer through ACTION_VIEW, not an app
        // screen.
        assertEquals(Constants.HELP, help.getDataString());

        tap(grid, 2);
        commit(activity);
        assertEquals(new ComponentName(app, GPSMainActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());

        tap(grid, 3);
        commit(activity);
        assertEquals(new ComponentName(app, MainRankActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void theUploadSyncsWhenLoggedInAndAsksForALoginOrANetworkOtherwise() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap((GridView) activity.findViewById(R.id.gridView), 4);
        // The id is saved after the screen is built; the button reads the login state at the
        // moment of the click.
        PreferenceManager.saveString("user_net_id", "7");
        commit(activity);
        assertEquals(app.getString(R.string.upload_data_to_net), ShadowToast.getTextOfLatestToast());
        assertTrue(startedServices().contains(JYouNormalDataSyncService.class.getName()));

        PreferenceManager.saveString("user_net_id", "");
        commit(activity);
        // An empty id counts as logged out: the login screen opens and a check_login toast is
        // shown.
        assertEquals(new ComponentName(app, LoginActivity.class), shadowOf(activity).getNextStartedActivity().getComponent());
        assertEquals(app.getString(R.string.check_login), ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how Robolectric reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        commit(activity);
        assertEquals(app.getString(R.string.net_not_conn), ShadowToast.getTextOfLatestToast());
        // Without a network only the toast is shown, and no login screen is opened, even though
        // the id is still empty.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesToTheHomeScreenWithoutFinishing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown is called directly with a BACK key-down event, not dispatched through the
        // window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The activity stays alive; only the home screen is put in front of it.
        assertFalse(activity.isFinishing());
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<String>();
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop empties the queue.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private static void tap(GridView grid, int position) {
        // The clicked child's position doubles as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void commit(MainActivity activity) {
        activity.findViewById(R.id.title_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    private static boolean commitShown(MainActivity activity) {
        return activity.findViewById(R.id.title_commit).getVisibility() == View.VISIBLE;
    }
}

/*
 * Runs the logged-in branch of the settings tab's upload button end to end. A user is registered
 * on the server replacement, and unsynced step, sleep and heart records are stored for them. The
 * button is pressed and the sync service it starts is run with the same intent. The test waits for
 * the service to stop itself, then checks the success toast, that no unsynced rows remain, and
 * that the server holds the steps.
 */
package com.brinoto.jyou.watch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.service.androidService.JYouNormalDataSyncService;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.VendorServer;
import com.brinoto.rank.HttpRankManager;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The upload button of the main screen's setting tab, logged in: the records not yet synced go to the
 * server replacement (MainActivityTest covers the button's other branches).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUploadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        // start is called for every test and then reset, so each test begins from the server's
        // reset state.
        VendorServer.reset();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // Empty id, name and password log out any user left from an earlier test.
        PreferenceManager.saveNetUsertoPreferences("", "", "");
    }

    /** Opens the main screen, selects the setting tab as the user does and presses its upload button. */
    private void pressUpload() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // Cell 4 is the settings tab; its commit button acts as the upload button.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        View commit = activity.findViewById(R.id.title_commit);
        assertEquals(View.VISIBLE, commit.getVisibility());
        // Toasts are cleared only now, so the latest toast afterwards comes from this press and
        // not from the screen's start.
        ShadowToast.reset();
        commit.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loggedInTheUnsyncedStepsSleepAndHeartAreSentAndMarkedSynced() throws Exception {
        User ann = new User();
        ann.setUserName("ann");
        ann.setPassword("pw1");
        ann.setEmail("ann@example.com");
        // The user is registered directly on the server, and the returned id is saved locally as
        // the logged-in user.
        String id = UserJsonParse.addUserToNet(ann);
        PreferenceManager.saveNetUsertoPreferences(id, "ann", "pw1");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // %tF gives the year-month-day form, and Locale.US keeps the digits ASCII. The records
        // below are timed on that day.
        String day = String.format(Locale.US, "%tF", yesterday);
        Step step = new Step();
        step.setStepData(4321);
        step.setCreatTime(day + " 09:00:00");
        step.setNetUserId(id);
        WatchDataBaseHelp.saveStepData(step);
        Sleep sleep = new Sleep();
        sleep.setSleepType(2);
        sleep.setSleepTime(3600);
        sleep.setCreatTime(day + " 03:00:00");
        sleep.setNetUserId(id);
        WatchDataBaseHelp.saveSleepData(sleep);
        Heart heart = new Heart();
        heart.setHeartRateData("70-72-75");
        heart.setCreatTime(day + " 10:00:00");
        heart.setNetUserId(id);
        WatchDataBaseHelp.saveHeartRateData(heart);

        pressUpload();
        assertEquals(app.getString(R.string.upload_data_to_net), ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedService();
        // Other services started by the application or the screen are skipped until the sync
        // service's intent is found; the loop ends on null if it was never started.
        while (started != null && !JYouNormalDataSyncService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);

        // The service is built with the intent the button sent, so it runs with the same extras.
        ServiceController<JYouNormalDataSyncService> sync = Robolectric.buildService(JYouNormalDataSyncService.class, started);
        sync.create().startCommand(0, 1);
        // The sync ends asynchronously; this polls up to 500 times 10 ms, about 5 s, for the
        // service to call stopSelf.
        for (int i = 0; i < 500 && !shadowOf(sync.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        assertTrue(shadowOf(sync.get()).isStoppedBySelf());
        assertEquals(app.getString(R.string.upload_data_success), ShadowToast.getTextOfLatestToast());
        assertTrue(WatchDataBaseHelp.findNotUploadStep(id).isEmpty());
        assertTrue(WatchDataBaseHelp.findNotUploadSleep(id).isEmpty());
        assertTrue(WatchDataBaseHelp.findNotUploadHeart(id).isEmpty());
        // rows are marked synced only on the server's id; the steps are there by the hour too
        assertEquals(4321, HttpRankManager.getStepTimeInfo(id, day.replace("-", "")).get(0).getStep());
        // Destroying the service ends its lifecycle after the checks.
        sync.destroy();
    }
}

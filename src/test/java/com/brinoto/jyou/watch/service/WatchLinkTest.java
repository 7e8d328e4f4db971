/*
 * Runs WatchService against a StandInWatch under Robolectric. Phone, also used by WatchFramesTest,
 * saves a login, a bound watch address and sleep windows, and starts the service the way the app
 * does. It runs the main looper together with the service's own looper thread, so callbacks,
 * writes and broadcasts finish before assertions. A test links with start, advertise and idle,
 * which sends 18 settings frames. The watch then pushes packets, and the tests check preferences,
 * the database and broadcasts, waiting with await where work runs on other threads.
 */
package com.brinoto.jyou.watch.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.thread.netThread.UploadStepOfToday;
import com.brinoto.jyou.watch.utils.AlertSound;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.StandInWatch;
import com.brinoto.peers.VendorServer;
import com.brinoto.rank.HttpRankManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The watch link through WatchService: the auto-connect, the settings sent at connect, what the watch sends. */
@RunWith(RobolectricTestRunner.class)
// WatchService times the link with System.currentTimeMillis; instrumented, it reads the test's clock
@Config(instrumentedPackages = "com.brinoto.jyou.watch.service")
public class WatchLinkTest {

    /** The phone: the app's WatchService, started as the app starts it, and a stand-in watch in range. */
    static class Phone {
        /**
         * Robolectric's application, which the service, the broadcasts and PreferenceManager also
         * use.
         */
        final Application app = RuntimeEnvironment.getApplication();
        final StandInWatch watch;
        /**
         * This stays null until start; close destroys the service only when it is set.
         */
        ServiceController<WatchService> service;

        Phone() {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            MyBluetoothManager.getBluetoothDevicelist().clear(); // what the phones of earlier tests heard
            watch = new StandInWatch();
            // User id "7" is what the tests read back, as in the database queries by "7" and
            // getUserIdByte("7").
            PreferenceManager.saveNetUsertoPreferences("7", "alice", "secret");
            // The saved address makes the service look for this watch;
            // aPhoneThatNeverBoundAWatchDoesNotScan empties it to show that no scan starts.
            PreferenceManager.saveString("watch_mac", StandInWatch.MAC);
            PreferenceManager.saveInt("select_state", 3);
            // 152 reaches the watch as the second connect frame, intToByte(1, 0, 152).
            PreferenceManager.saveString("heart_remind", "152");
            // This is off so that a dropped link in most tests neither rings nor notifies; the
            // alert test turns it on.
            PreferenceManager.saveBoolean("disconnect_remind", false);
            // The noon window 12:00–14:00 goes out as 43200 and 50400 s in frame 38, and these
            // windows also decide the sleep types in sleepIsStoredByTheWindowItEndsIn.
            PreferenceManager.saveString("sleep_noon", "12:00");
            PreferenceManager.saveString("sleep_noon_over", "14:00");
            PreferenceManager.saveString("sleep_night", "21:00");
            PreferenceManager.saveString("sleep_night_over", "08:00");
        }

        void start() {
            Utils.startWatchService(app);
            // Utils.startWatchService can start other services too; the loop skips those until it
            // reaches the WatchService intent, and it hits null if there is none.
            Intent intent = shadowOf(app).getNextStartedService();
            while (!intent.getComponent().getClassName().equals(WatchService.class.getName())) {
                intent = shadowOf(app).getNextStartedService();
            }
            // The service is built from the intent the app itself made, and startCommand delivers
            // that intent as start id 1.
            service = Robolectric.buildService(WatchService.class, intent).create().startCommand(0, 1);
            idle();
        }

        /** Starts WatchService and returns once the settings of the connect have reached the watch. */
        Phone link() {
            start();
            // The service can connect only once the watch advertises, so start alone leaves it
            // unlinked.
            watch.advertise();
            idle();
            // This waits for the full connect burst of 18; clearing afterwards leaves frames() for
            // what the test itself causes.
            assertEquals(18, watch.awaitFrames(18).size());
            watch.clearFrames();
            return this;
        }

        void broadcast(Intent intent) {
            app.sendBroadcast(intent);
            // Idling right after the broadcast lets receivers, and the frames they write, run
            // before the caller continues.
            idle();
        }

        /** Runs the main looper and WatchService's own. */
        void idle() {
            // It makes three rounds because a message run on one looper can post to the other.
            // Each round runs the main looper and then the live thread named "WatchService"; the
            // dead thread of a destroyed service is passed over.
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    if ("WatchService".equals(looper.getThread().getName()) && looper.getThread().isAlive()) {
                        shadowOf(looper).idle();
                    }
                }
            }
        }

        /** Waits up to about 5 s for what another thread does (counted: this class may read a paused clock). */
        void await(BooleanSupplier done) {
            // It tries up to 500 times at 10 ms each, idling every time so that callbacks posted
            // by the other thread run; if the condition is still false, the final assertTrue fails
            // the test.
            for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
                idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Interruption is rethrown unchecked, because await declares no checked
                    // exception.
                    throw new AssertionError(e);
                }
            }
            assertTrue(done.getAsBoolean());
        }

        /** The broadcasts of action the app has sent. */
        List<Intent> sent(String action) {
            List<Intent> sent = new ArrayList<>();
            // This reads every broadcast the app has sent, in send order, so counts include those
            // sent during the link.
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(intent.getAction())) {
                    sent.add(intent);
                }
            }
            return sent;
        }

        void close() {
            if (service != null) {
                service.destroy();
            }
            // AlertSound is used statically, so a sound started in one test is stopped before the
            // next one.
            AlertSound.stopSound();
        }
    }

    private final Phone phone = new Phone();
    private final StandInWatch watch = phone.watch;

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void theSavedWatchIsLinkedAndGetsTheSettingsInOrder() {
        phone.start();
        // The service is started but not yet linked, because the watch has not advertised yet.
        assertFalse(watch.isLinked());
        watch.advertise();
        phone.idle();

        assertTrue(watch.isLinked());
        List<byte[]> frames = watch.awaitFrames(18);
        byte[] commands = new byte[frames.size()];
        for (int i = 0; i < commands.length; i++) {
            commands[i] = frames.get(i)[0];
        }
        // These are the first bytes, the commands, of the 18 connect frames in the order the
        // service sends them.
        assertArrayEquals(new byte[] {6, 1, 3, 9, 8, 29, 50, 38, 39, 36, 0x35, 55, 56, 57, 58, 62, 63, 0x40}, commands);
        assertArrayEquals(Utils.intToByte((byte) 1, 0, 152), frames.get(1));
        assertArrayEquals(Utils.intToByte((byte) 38, 12 * 3600, 14 * 3600), frames.get(7));
        // Frame 10, command 0x35, carries the user id "7" that Phone saved.
        assertArrayEquals(Utils.getUserIdByte("7"), frames.get(10));
    }

    @Test
    public void aDeviceWithoutTheWatchServiceIsReportedAsAFailedConnect() {
        // the saved address answers, but with a battery service only
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInWatch.MAC)).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(new BluetoothGattService(
                    UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY));
            // Posting the connection report means it arrives after the connect call has returned,
            // like a real device's report.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(StandInWatch.MAC));
        });
        phone.start();
        watch.advertise();
        phone.idle();

        // Exactly one failure broadcast means the failed connect is reported once.
        assertEquals(1, phone.sent("com.brinoto.jyou.ACTION_CONNECTE_FAILED").size());
    }

    @Test
    public void aPhoneThatNeverBoundAWatchDoesNotScan() {
        // An empty saved address counts as a watch that was never bound.
        PreferenceManager.saveString("watch_mac", "");
        phone.start();

        // No LE scan callback is registered, so no scan was started.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
    }

    @Test
    public void exitingTheBackgroundStopsTheServiceForGood() {
        phone.start();
        // With exit_bg true, the service stops itself.
        phone.broadcast(new Intent("cancle_notification").putExtra("exit_bg", true));
        assertTrue(shadowOf(phone.service.get()).isStoppedBySelf());

        phone.service.destroy();
        phone.service = null;
        // This drains every service start left in the app; none of them may be WatchService, so
        // destroying the service did not start it again.
        for (Intent next; (next = shadowOf(phone.app).getNextStartedService()) != null; ) {
            assertNotEquals(WatchService.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void theWatchsHeartRemindIsSentBackOnTheNextLink() {
        phone.link();
        // The watch changes its heart remind to 140 while linked; the phone has to keep that value
        // and send it back.
        watch.sendHeartRemind(140);
        watch.disconnect();
        phone.idle();
        assertFalse(watch.isLinked());
        watch.advertise();
        phone.idle();

        // The value is saved as text, like the "152" that Phone stores.
        assertEquals("140", PreferenceManager.getString("heart_remind"));
        List<byte[]> frames = watch.awaitFrames(18);
        // The second frame is command 1, now carrying 140 instead of 152.
        assertArrayEquals(Utils.intToByte((byte) 1, 0, 140), frames.get(1));
        assertEquals(0x40, frames.get(17)[0]); // the last setting, language
    }

    @Test
    public void aStepPacketOfTodaySetsTheCountStoresTheDayAndTellsTheScreens() {
        // The Bluetooth feature is reported as present before MainActivity is set up.
        shadowOf(phone.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        GridView grid = (GridView) main.get().findViewById(R.id.gridView);
        // Clicking this tab brings up the datacount_week_list read at the end.
        grid.performItemClick(grid.getChildAt(3), 3, 3); // the Statistics tab
        phone.link();
        int launched = phone.sent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA").size(); // the stored count, shown
        Date now = new Date();
        watch.sendSteps(new Date(now.getTime() - 86400000L), 9876); // yesterday's: stored only
        phone.idle();
        watch.sendSteps(now, 4321);
        phone.idle();

        // Today's packet sets current_step and today's row; yesterday's packet adds a second row
        // for user 7.
        assertEquals(4321, PreferenceManager.getInt("current_step"));
        assertEquals(4321, WatchDataBaseHelp.getStepOfTodayByNetUserId("7").getStepData());
        assertEquals(2, WatchDataBaseHelp.findStepByNetUserId(7).size());
        List<Intent> updates = phone.sent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
        // Only today's packet adds a broadcast, and it carries 4321 as data_value.
        assertEquals(launched + 1, updates.size());
        assertEquals(4321, updates.get(launched).getIntExtra("data_value", 0));
        // the current week is yesterday's, from its Sunday: on a Sunday it leaves today out
        ListView week = (ListView) main.get().findViewById(R.id.datacount_week_list);
        View row = week.getAdapter().getView(0, null, week);
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        // The week's total is 14197 (9876 + 4321) on any day but Sunday and 9876 on a Sunday,
        // followed by 0.00h of sleep.
        assertEquals((sunday ? 9876 : 9876 + 4321) + "steps   0.00h",
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        main.pause().stop().destroy();
    }

    @Test
    public void theServerKeepsTheLastOfTodaysHundredsTheWatchSent() throws Exception {
        VendorServer.start();
        // The reset means today's rank holds only ann's uploads.
        VendorServer.reset();
        User ann = new User();
        ann.setUserName("ann");
        ann.setPassword("pw1");
        // The server assigns the id, which replaces Phone's "7" as the logged-in user, so step
        // rows are looked up by this id.
        String id = UserJsonParse.addUserToNet(ann);
        PreferenceManager.saveNetUsertoPreferences(id, "ann", "pw1");
        String today = Utils.formatDateYmd(new Date());
        phone.link();
        watch.sendSteps(new Date(), 1200);
        // This waits until the 1200 upload is marked synced, so the 2500 goes out as a later
        // upload for the same day.
        phone.await(() -> WatchDataBaseHelp.getStepOfTodayByNetUserId(id).isSync());
        watch.sendSteps(new Date(), 2500);
        phone.idle();

        // the app's one HTTP connection is free once the upload is over
        phone.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof UploadStepOfToday));
        // The top entry reads 2500, so the later upload replaced 1200 for the same user and day.
        assertEquals(2500, HttpRankManager.getLatestRank(today, 10).get(0).getStep());
    }

    @Test
    public void aWinterStepRecordInADaylightSavingZoneKeepsItsTime() {
        phone.link();
        TimeZone zone = TimeZone.getDefault();
        // Berlin uses daylight saving, and January falls on its winter offset.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The time is parsed after the zone change, so it is 10:00 Berlin winter time.
            watch.sendSteps(Utils.convertToDate("2026-01-15 10:00:00"), 3000);
            // The stored creation time reads back as the same local time, not shifted by an hour.
            assertEquals("2026-01-15 10:00:00", WatchDataBaseHelp.findStepByNetUserId(7).get(0).getCreatTime());
        } finally {
            // The default zone is process-wide, so finally restores it for the tests that follow.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void sleepIsStoredByTheWindowItEndsIn() {
        phone.link();
        watch.sendSleep(today("13:30:00"), 1800); // noon
        watch.sendSleep(today("23:00:00"), 5 * 3600); // night before midnight, at most 3 h
        watch.sendSleep(today("17:00:00"), 900); // a rest
        phone.await(() -> WatchDataBaseHelp.findNotUploadSleep("7").size() == 3);

        Set<String> stored = new TreeSet<>();
        for (Sleep sleep : WatchDataBaseHelp.findNotUploadSleep("7")) {
            stored.add(sleep.getSleepType() + " " + sleep.getSleepTime() + " " + sleep.getCreatTime().substring(11));
        }
        // Sleep type 3 marks the noon window, 2 the night window and 1 neither. The night's 5 h
        // (18000 s) is stored as 10800 s, the 3-hour limit. The TreeSet makes the check
        // independent of row order.
        assertEquals(new TreeSet<>(Arrays.asList("3 1800 13:30:00", "2 10800 23:00:00", "1 900 17:00:00")), stored);
    }

    @Test
    public void heartHistoryIsJoinedPerRecordAndStored() {
        phone.link();
        // The second argument is the record number, and packets with the same number belong to one
        // record.
        watch.sendHeartHistory(today("10:00:00"), 1, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71);
        watch.sendHeartHistory(today("10:01:00"), 1, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83);
        watch.sendHeartHistory(today("11:00:00"), 2, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101);
        // The end packet closes the history, and both records are stored after it.
        watch.sendHeartHistoryEnd();
        phone.await(() -> WatchDataBaseHelp.findNotUploadHeart("7").size() == 2);

        Set<String> stored = new TreeSet<>();
        for (Heart heart : WatchDataBaseHelp.findNotUploadHeart("7")) {
            stored.add(heart.getCreatTime().substring(11) + " " + heart.getHeartRateData());
        }
        // Record 1 joins the 24 values of its two packets in order and takes the time of its last
        // packet, 10:01; record 2 stays separate.
        assertEquals(new TreeSet<>(Arrays.asList(
                "10:01:00 60-61-62-63-64-65-66-67-68-69-70-71-72-73-74-75-76-77-78-79-80-81-82-83",
                "11:00:00 90-91-92-93-94-95-96-97-98-99-100-101")), stored);
    }

    @Test
    public void liveHeartIsShownAndItsRunSavedWhenItStops() {
        phone.link();
        watch.sendLiveHeart(80);
        watch.sendLiveHeart(82);
        // A 0 ends the live run.
        watch.sendLiveHeart(0);
        phone.idle();

        List<Integer> shown = new ArrayList<>();
        for (Intent intent : phone.sent("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART")) {
            shown.add(intent.getIntExtra("extra_current_heart", -1));
        }
        // Every value is broadcast, including the closing 0.
        assertEquals(Arrays.asList(80, 82, 0), shown);
        phone.await(() -> WatchDataBaseHelp.findNotUploadHeart("7").size() == 1);
        // The run is saved without the closing 0, its values joined with "-".
        assertEquals("80-82", WatchDataBaseHelp.findNotUploadHeart("7").get(0).getHeartRateData());
    }

    @Test
    public void batteryIsSavedAsALevelOfFiveAlsoAfterNotificationsAreSwitchedOnAgain() {
        phone.link();
        // Notifications are enabled again after the link, yet the battery packet must still give
        // exactly one power broadcast.
        phone.broadcast(new Intent("com.brinoto.jyou.ACTION_ENABLE_NOTIFICATION"));
        watch.sendBattery(45);
        phone.idle();

        // The watch's 45 is kept as 3 on a scale of five levels.
        assertEquals(3, PreferenceManager.getInt("watch_power"));
        assertEquals(1, phone.sent("com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE").size());
    }

    @Test
    public void deviceInfoSetsTheFeaturesModelAndVersion() {
        phone.link();
        // The feature bits 0x01 and 0x80 together make 0x81; the other arguments yield the model
        // and the version 23 checked below.
        watch.sendDeviceInfo(0x01 | 0x80, 0, 23, 5, 7);
        phone.idle();

        // With these bits, save_de_have_wechat and show_sleep_setting are true, and
        // show_weather_setting stays false.
        assertTrue(PreferenceManager.getBoolean("save_de_have_wechat"));
        assertTrue(PreferenceManager.getBoolean("show_sleep_setting"));
        assertFalse(PreferenceManager.getBoolean("show_weather_setting"));
        assertEquals("JYou-W-X9", PreferenceManager.getString("save_de_model"));
        assertEquals(23, PreferenceManager.getInt("save_de_version"));
        assertEquals(1, phone.sent("com.brinoto.jyou.ACTION_UPDATE_WATCH_INFO").size());
        // The link's start consumed the started intents up to WatchService, so the next one is the
        // service the info packet started.
        Intent started = shadowOf(phone.app).getNextStartedService();
        assertEquals(FirmwareUpdateService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theWatchsAlarmIsReadBackAndHour25SwitchesItOff() {
        phone.link();
        watch.sendAlarm(7, 30);
        phone.idle();
        assertTrue(PreferenceManager.getBoolean("watch_alarm_switch_1"));
        assertEquals(7, PreferenceManager.getInt("watch_alarm_hour_1"));
        assertEquals(30, PreferenceManager.getInt("watch_alarm_minute_1"));

        // Hour 25 turns slot 1 off but keeps the saved hour 7.
        watch.sendAlarm(25, 0);
        phone.idle();
        assertFalse(PreferenceManager.getBoolean("watch_alarm_switch_1"));
        assertEquals(7, PreferenceManager.getInt("watch_alarm_hour_1"));
        // Each alarm packet gives one update broadcast.
        assertEquals(2, phone.sent("com.brinoto.jyou.ACTION_UPDATE_ALARM").size());
    }

    @Test
    public void theWatchsMacIsSavedAsANumberAndInHex() {
        phone.link();
        watch.sendMac();
        phone.idle();

        // The same address is saved as a long and as 12 hex digits without separators.
        assertEquals(0xC80F10000001L, PreferenceManager.getLong("wechat_watch_mac"));
        assertEquals("C80F10000001", PreferenceManager.getString("wechat_watch_mac_hex"));
    }

    @Test
    public void theHistoryCountsStartTheReadsAndTheRecordsComeIn() {
        Date now = new Date();
        // These records sit on the watch before the link, for it to report as history counts.
        watch.addStepRecord(new Date(now.getTime() - 2 * 86400000L), 5000);
        watch.addStepRecord(new Date(now.getTime() - 86400000L), 6000);
        watch.addSleepRecord(today("03:00:00"), 4 * 3600);
        watch.addSleepRecord(today("13:00:00"), 3600);
        phone.start();
        watch.advertise(); // the link asks for the counts
        // This waits for the 18 connect frames plus 4 read requests, and for both sleep records to
        // be stored.
        phone.await(() -> watch.frames().size() == 18 + 4 && WatchDataBaseHelp.findNotUploadSleep("7").size() == 2);

        List<String> asked = new ArrayList<>();
        for (byte[] frame : watch.frames()) {
            // 0x1C is 28 and 0x31 is 49, and byte 8 of each frame is the record index.
            if (frame[0] == 0x1C || frame[0] == 0x31) {
                asked.add(frame[0] + "/" + frame[8]);
            }
        }
        // Sorting removes the order of the requests from the check.
        Collections.sort(asked);
        // There are two requests of each kind, indices 0 and 1, one for each record the watch
        // holds.
        assertEquals(Arrays.asList("28/0", "28/1", "49/0", "49/1"), asked);
        List<Integer> steps = new ArrayList<>();
        for (Step step : WatchDataBaseHelp.findStepByNetUserId(7)) {
            steps.add(step.getStepData());
        }
        Collections.sort(steps);
        assertEquals(Arrays.asList(5000, 6000), steps);
    }

    @Test
    public void aLinkOfOverThirtySecondsThatDropsRingsAndNotifies() {
        PreferenceManager.saveBoolean("disconnect_remind", true);
        PreferenceManager.saveBoolean("disconnect_remind_ring_vibrate", true);
        // Every media source reports 60 s, so the alert sound is still playing when checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        NotificationManager notifications = phone.app.getSystemService(NotificationManager.class);
        phone.link();
        watch.disconnect(); // a short link: no alert
        phone.idle();
        // Six seconds of looper time go by, more than the five after the long link below, yet the
        // short link raises nothing.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        phone.idle();
        assertFalse(AlertSound.isplay());
        // 1234 is the notification id that the alert posts.
        assertNull(shadowOf(notifications).getNotification(1234));

        watch.advertise();
        phone.idle();
        watch.awaitFrames(18);
        // The test's looper clock, which the instrumented service reads, moves on 31 s, so this
        // link lasts over thirty seconds.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        watch.disconnect();
        phone.idle();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        phone.idle();

        assertTrue(AlertSound.isplay());
        assertNotNull(shadowOf(notifications).getNotification(1234));
    }

    /**
     * This builds today's date at the given time through Utils' own format and parse, so it
     * follows the default zone.
     */
    private static Date today(String time) {
        return Utils.convertToDate(Utils.formatDateYmd(new Date()) + " " + time);
    }
}

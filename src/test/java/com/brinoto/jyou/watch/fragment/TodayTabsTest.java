/*
 * Drives MainActivity under Robolectric through its four tabs. Each test starts from the
 * preferences seeded in setUp, may save step, sleep and heart rows to the app's database, then
 * launches the screen and sends the watch's broadcasts. Each broadcast sent and each tab shown is
 * followed by idling the main looper, so that receivers and posted work run before the assertions.
 * Results are read three ways: TextView texts, rows built straight from a list's adapter, and the
 * last text a custom view draws onto a recording canvas. The controller field holds the launched
 * screen so that tearDown can take it down.
 */
package com.brinoto.jyou.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.gps.GPSMainActivity;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.db.StepDBManager;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.SleepView;
import com.brinoto.rank.MainRankActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/** MainActivity's MyState, sleep, sport and data-count tabs showing today's data of the watch. */
@RunWith(RobolectricTestRunner.class)
public class TodayTabsTest {

    /**
     * Stored rows are stamped with this date plus a time, so they fall on today whatever day the
     * test runs; parts of it are later compared with the month and week list labels.
     */
    private final String today = Utils.formatDateYmd(new Date());
    /**
     * Null until launch() runs; tearDown skips the lifecycle calls for a test that never launched.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Reports Bluetooth support on the shadow package manager before any screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // Logs in as net user 7; saveSleep and the heart row carry the same id, so they count as
        // this user's data.
        PreferenceManager.saveNetUsertoPreferences("7", "alice", "secret");
        // A bedtime at midnight makes the whole of today tonight's window whatever the hour now:
        // the window getSleepData builds for today after the bedtime hour.
        PreferenceManager.saveString("sleep_night", "00:00");
        // The app's preferences live in a static that outlives a test, so every one these figures
        // rest on is set here.
        PreferenceManager.saveInt("user_weight", 60);
        // Step length in centimetres; with the weight above it feeds every distance and calorie
        // figure asserted.
        PreferenceManager.saveInt("goal_step_length", 61);
        PreferenceManager.saveBoolean("english_step_length_unit_switch", false);
        // Kilometres by default; one test turns this on for miles, and tearDown turns it back off.
        PreferenceManager.saveBoolean("english_unit_switch", false);
        // The sport tab's target text shows this goal; one test saves 0 instead before launching.
        PreferenceManager.saveInt("goal_step", 10000);
        // Zeroes the stored step count so that a launch does not begin from a count left by an
        // earlier test.
        PreferenceManager.saveInt("current_step", 0);
    }

    /** Closes the screen, so every tab unregisters its receivers; miles are left off for others. */
    @After
    public void tearDown() {
        if (controller != null) {
            // The lifecycle goes through pause and stop before destroy, the order Android itself
            // uses.
            controller.pause().stop().destroy();
        }
        PreferenceManager.saveBoolean("english_unit_switch", false);
    }

    @Test
    public void eachTabShowsTodaysStoredDataAndTheWatchsBroadcasts() {
        // One step record of 4321 at 09:00 today; the same count is broadcast below, so the stored
        // and live values agree.
        StepDBManager.saveOrUpdateStep(4321, today + " 09:00:00");
        // The asserted texts show the mapping: type 2 is night sleep (5400 + 1800 + 300 = 7500 s,
        // 2.08h), type 3 is noon sleep (2700 s, 0.75h) and type 1 is break (900 s, 0.25h).
        saveSleep(2, 5400, "01:00");
        saveSleep(2, 1800, "03:00");
        saveSleep(2, 300, "04:00");
        saveSleep(3, 2700, "13:00");
        saveSleep(1, 900, "17:00");
        // The rate data is three readings joined by dashes; the sport tab's heart list shows this
        // text and the creation time unchanged.
        Heart heart = new Heart();
        heart.setHeartRateData("70-72-75");
        heart.setCreatTime(today + " 10:00:00");
        heart.setNetUserId("7");
        WatchDataBaseHelp.saveHeartRateData(heart);
        // Launched after the rows are saved, so the tabs load them as they are built.
        launch();

        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA").putExtra("data_value", 4321));
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART").putExtra("extra_current_heart", 72));
        // The high and low values show as 120/80 and the oxygen with a percent sign; the fatigue
        // extra is not asserted.
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_BLOOD_PRESSURE").putExtra("heart_rate", 72)
                .putExtra("blood_pressure_high", 120).putExtra("blood_pressure_low", 80)
                .putExtra("blood_oxygen", 98).putExtra("fatigue", 10));
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA"));

        // 4321 steps of 61 cm are 2.64 km, at 60 kg 163.84 kcal
        assertEquals("4321steps", text(R.id.step_text));
        assertEquals("2.64km", text(R.id.distance_text));
        assertEquals("2.64km", drawn(R.id.state_distance));
        assertEquals("163.84kcal", text(R.id.cal_text));
        assertEquals("163.84kcal", drawn(R.id.state_cal));
        assertEquals("72bpm", text(R.id.heart_text));
        assertEquals("120/80", text(R.id.heart_o2_blood_pressure_value));
        assertEquals("98%", text(R.id.heart_o2_blood_oxygen_value));
        // 7500 s / 3600 = 2.083, shown to two decimals.
        assertEquals("2.08h", text(R.id.text_sleep));
        assertEquals("0.75h", text(R.id.noon_text));
        assertEquals("0.25h", text(R.id.break_text));

        // Tab 1 is the sleep tab; its SleepView exposes the seconds for each sleep type as fields.
        showTab(1);
        SleepView sleepView = (SleepView) activity.findViewById(R.id.sleep_view);
        // tonight's sleep, which getSleepData used to look for in the night before
        assertEquals(7500, sleepView.sleepSleepTime);
        assertEquals(2700, sleepView.sleepNoonTime);
        assertEquals(900, sleepView.sleepRespiteTime);
        // The three night records split into light 1800 s (0.50h), full 5400 s (1.50h) and awake
        // 300 s (300 / 3600 = 0.083, shown as 0.08h).
        assertEquals("0.50h", text(R.id.sleep_light_text));
        assertEquals("1.50h", text(R.id.sleep_full_text));
        assertEquals("0.08h", text(R.id.sleep_awake_text));

        showTab(2);
        assertEquals("4321steps", text(R.id.sport_step_text));
        assertEquals("10000steps", text(R.id.sport_target_text));
        // The same calories as on the MyState tab, but 163.84 shows as 163: the fraction is
        // dropped, not rounded.
        assertEquals("163kcal", text(R.id.sport_cal_text));
        // One heart row was saved, so the list has exactly one row.
        assertEquals(1, list(R.id.sport_heart_list).getCount());
        assertEquals(today + " 10:00:00", row(R.id.sport_heart_list, 0, android.R.id.text1));
        assertEquals("70-72-75", row(R.id.sport_heart_list, 0, android.R.id.text2));

        showTab(3);
        // this month holds all of today's steps and all its sleep, 11100 s
        assertEquals(today.substring(5, 7), row(R.id.datacount_month_list, 0, android.R.id.text1));
        // Night, noon and break seconds add up, 7500 + 2700 + 900, and 11100 / 3600 = 3.083 shows
        // as 3.08h after the step count and three spaces.
        assertEquals("4321steps   3.08h", row(R.id.datacount_month_list, 0, android.R.id.text2));
        // The week list holds 12 rows; the first row's label ends with the same characters as
        // today's date from index 7 on.
        assertEquals(12, list(R.id.datacount_week_list).getCount());
        assertTrue(row(R.id.datacount_week_list, 0, android.R.id.text1).endsWith(today.substring(7)));
    }

    @Test
    public void theIconRowShowsOnePanelAtATime() {
        launch();
        // Icons and panels pair by index: clicking icons[k] must leave panels[k] as the only
        // visible panel.
        int[] icons = {R.id.step_image, R.id.sleep_image, R.id.distance_image, R.id.noon_sleep_image,
                R.id.calorice_image, R.id.break_image, R.id.heart_image, R.id.assess_image};
        int[] panels = {R.id.state_step, R.id.state_sleep, R.id.state_distance, R.id.state_noon_sleep,
                R.id.state_cal, R.id.state_break_sleep, R.id.layout_heart, R.id.layout_hear_o2};
        for (int shown = 0; shown < icons.length; shown++) {
            // The step panel, paired with icon 0, is the one shown at launch, so no click is made
            // for it.
            if (shown > 0) {
                activity.findViewById(icons[shown]).performClick();
            }
            for (int i = 0; i < panels.length; i++) {
                // Every panel is checked after each click, so a panel left visible by an earlier
                // click fails the test.
                assertEquals("panel " + i + " after icon " + shown, i == shown ? View.VISIBLE : View.GONE,
                        activity.findViewById(panels[i]).getVisibility());
            }
        }
    }

    @Test
    public void theHeartSwitchAsksTheWatchToStartAndStopMeasuring() {
        launch();
        // Opens the heart panel first, since it holds the two switch buttons.
        activity.findViewById(R.id.heart_image).performClick();

        activity.findViewById(R.id.state_heart_switch_open).performClick();
        // Each click sends one broadcast; only the newest intent the application sent is compared.
        assertEquals("com.brinoto.jyou.ACTION_OPEN_HEART", lastBroadcast());
        activity.findViewById(R.id.state_heart_switch_close).performClick();
        assertEquals("com.brinoto.jyou.ACTION_CLOSE_HEART", lastBroadcast());
    }

    @Test
    public void aDayWithNoDataShowsZeros() {
        launch();

        assertEquals("0steps", text(R.id.step_text));
        assertEquals("0.00km", text(R.id.distance_text));
        assertEquals("0.00kcal", text(R.id.cal_text));
        // No heart reading has arrived, so the text shows two dashes in place of a number.
        assertEquals("--bpm", text(R.id.heart_text));
        assertEquals("0.00h", text(R.id.text_sleep));
        assertEquals("0.00h", text(R.id.noon_text));
        assertEquals("0.00h", text(R.id.break_text));
        showTab(1);
        assertEquals(0, ((SleepView) activity.findViewById(R.id.sleep_view)).sleepSleepTime);
        assertEquals("0.00h", text(R.id.sleep_light_text));
        showTab(2);
        assertEquals("0steps", text(R.id.sport_step_text));
        // With no step broadcast the target text is 0 as well, although setUp stores a goal of
        // 10000.
        assertEquals("0steps", text(R.id.sport_target_text));
        assertEquals("0kcal", text(R.id.sport_cal_text));
        assertEquals(0, list(R.id.sport_heart_list).getCount());
        showTab(3);
        // The month list still has a row for this month, with zero steps and zero hours.
        assertEquals("0steps   0.00h", row(R.id.datacount_month_list, 0, android.R.id.text2));
    }

    @Test
    public void theStepRingIsDrawnWithNoGoalStored() {
        // Saved before launch so that the ring view reads a goal of 0 when it is built; the step
        // count must still be drawn as its value line.
        PreferenceManager.saveInt("goal_step", 0);
        launch();
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA").putExtra("data_value", 4321));

        assertEquals("Walked today: 4321", drawn(R.id.state_step));
    }

    @Test
    public void theHeartMarkerSitsOnItsScaleOfFortyToOneHundredAndEighty() {
        launch();
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART").putExtra("extra_current_heart", 150));
        List<float[]> bitmaps = new ArrayList<>(); // the left and the width of each
        // This canvas draws nothing: its drawBitmap only records each bitmap's left edge and
        // width, in draw order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                bitmaps.add(new float[] {left, bitmap.getWidth()});
            }
        };
        activity.findViewById(R.id.state_heart).draw(canvas);

        // the heart, the scale, then the marker: 150 is 110 of the scale's 140 beats along
        float[] scale = bitmaps.get(1);
        // The marker's left edge must equal the scale's left edge plus (150 − 40) / (180 − 40) of
        // the scale's width, within 0.01 pixel.
        assertEquals(scale[0] + 110 * scale[1] / 140, bitmaps.get(2)[0], 0.01f);
    }

    @Test
    public void distanceFollowsTheUnitSwitchAndADisconnectZeroesTheLiveFigures() {
        // Set before launch so that the screen is built showing miles.
        PreferenceManager.saveBoolean("english_unit_switch", true);
        launch();

        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA").putExtra("data_value", 4321));
        // 2.63581 km / 1.609344 = 1.638 miles, shown as 1.64.
        assertEquals("1.64miles", text(R.id.distance_text));
        assertEquals("1.64miles", drawn(R.id.state_distance));

        // Losing the watch zeroes steps, distance and calories at once; the distance text then
        // shows one decimal, while the drawn value shows two.
        send(new Intent("com.brinoto.jyou.ACTION_STATE_DISCONNECTED"));
        assertEquals("0steps", text(R.id.step_text));
        assertEquals("0.0miles", text(R.id.distance_text));
        assertEquals("0.00miles", drawn(R.id.state_distance));
        assertEquals("0.00kcal", drawn(R.id.state_cal));
    }

    @Test
    public void theGpsAndRankShortcutsShowWhenSwitchedOnAndOpenTheirScreens() {
        // Both shortcut switches are read when the screen is built, so they are set before launch.
        PreferenceManager.saveBoolean("show_gps_setting", true);
        PreferenceManager.saveBoolean("show_rank_setting", true);
        launch();

        View gps = activity.findViewById(R.id.my_gps);
        assertEquals(View.VISIBLE, gps.getVisibility());
        gps.performClick();
        // Each call pops the next started activity, so the rank check sees only the screen that
        // its own click started.
        assertEquals(GPSMainActivity.class.getName(), nextStartedActivity());
        activity.findViewById(R.id.my_rank).performClick();
        assertEquals(MainRankActivity.class.getName(), nextStartedActivity());
    }

    /**
     * Saves one sleep record of the given type and seconds, stamped today at the given hh:mm with
     * :00 seconds and owned by net user 7.
     */
    private void saveSleep(int type, int seconds, String time) {
        Sleep sleep = new Sleep();
        sleep.setSleepType(type);
        sleep.setSleepTime(seconds);
        sleep.setCreatTime(today + " " + time + ":00");
        sleep.setNetUserId("7");
        WatchDataBaseHelp.saveSleepData(sleep);
    }

    private void launch() {
        // setup() takes the activity through create, start, resume and visible; idling afterwards
        // runs the work the tabs posted while loading.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Clicks the tab's cell in the grid below the pages. */
    private void showTab(int position) {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        // The position also serves as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    private void send(Intent intent) {
        // Robolectric delivers a sent broadcast only when the main looper runs, hence the idle.
        activity.sendBroadcast(intent);
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due at the current shadow time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /** A text of a list row as the list shows it. */
    private String row(int listId, int position, int textId) {
        ListView list = list(listId);
        // getView with no recycled view builds a fresh row from the adapter, so the text can be
        // read even when the list has laid out no rows.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    /** The value line, the last text a MyState view draws. */
    private String drawn(int id) {
        // A fresh canvas for each call, so its text history holds only this view's texts and the
        // last index is the view's final drawText.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        activity.findViewById(id).draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        return shadow.getDrawnTextEvent(shadow.getTextHistoryCount() - 1).text;
    }

    private String nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String lastBroadcast() {
        // Every broadcast the application sent during the test, oldest first; the last is the one
        // the newest click caused.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }
}

/*
 * Drives the track screen under Robolectric. Walks are written straight to the database as
 * GPSService writes them, the screen is opened, and the listed figures, map overlays, day
 * switching, splash, location client and share are checked. The preferences outlive each test, so
 * logIn sets every one the screen reads.
 */
package com.brinoto.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.brinoto.common.CommonUtil;
import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The track screen: the day's walks, the chosen walk on the map, the splash and the share. */
@RunWith(RobolectricTestRunner.class)
public class GPSMainActivityTest {

    /**
     * Dates with dashes; walk strips the dashes for point times and appends a clock time for
     * create_time.
     */
    private final String today = CommonUtil.getThisYearOfToDay();
    private final String yesterday = CommonUtil.getPreviousDayByDate(today);

    @Before
    public void logIn() {
        // The day's walks load in the foreground, so a load is done when the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The preferences outlive a test here: every one the screen reads is set.
        PreferenceManager.getInstance().saveString("user_net_id", "7");
        // Read as kilograms, or as pounds once english_unit_switch is on, as the miles test shows.
        PreferenceManager.getInstance().saveInt("user_weight", 60);
        PreferenceManager.getInstance().saveBoolean("english_unit_switch", false);
        // Off for every test except the splash-and-share test, which turns it on.
        PreferenceManager.getInstance().saveBoolean("show_gdt_advertisement", false);
        // Steps of 50 cm make every 2000-step walk exactly 1.00 km.
        com.brinoto.jyou.watch.utils.PreferenceManager.saveInt("goal_step_length", 50);
    }

    /**
     * A walk as GPSService saves it: points 200 s apart from 08:00:00, the steps rising by 200 from
     * firstStep and the last point 2000 steps on, the position moving north-east.
     */
    private void walk(String user, String day, int points, int firstStep, double lat) {
        StringBuilder data = new StringBuilder();
        String ymd = day.replace("-", "");
        for (int i = 0; i < points; i++) {
            // Point i lies 200·i seconds after 08:00, so ten points end at 08:30:00 and twelve at
            // 08:36:40.
            int seconds = 8 * 3600 + 200 * i;
            // The last point jumps to firstStep+2000, so every walk counts 2000 steps whatever its
            // number of points.
            int step = i == points - 1 ? firstStep + 2000 : firstStep + 200 * i;
            // Both coordinates rise by 0.001 per point, so the end of a twelve-point walk sits
            // 0.011 north and east of its start.
            data.append(i == 0 ? "" : "-").append(String.format("%s%02d%02d%02d,%d,%s,%s", ymd, seconds / 3600,
                    seconds / 60 % 60, seconds % 60, step, 116.3 + i / 1000.0, lat + i / 1000.0));
        }
        DBStepLocation row = new DBStepLocation();
        row.data = data.toString();
        // Fixed at 08:30 for every walk; the listed duration comes from the point times, so twelve
        // points still show 0.61h.
        row.create_time = day + " 08:30:00";
        row.net_user_id = user;
        StepLocationManager.saveStepLocation(row);
    }

    private GPSMainActivity open() {
        GPSMainActivity activity = Robolectric.buildActivity(GPSMainActivity.class).setup().get();
        // Lets posted work such as the loaded list reach the views before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row from the adapter, so the test does not depend on the list's laid-out
        // children.
        View row = list.getAdapter().getView(position, null, list);
        return text(row, R.id.step_location_time) + " " + text(row, R.id.step_location_step) + " "
                + text(row, R.id.step_location_distance) + " " + text(row, R.id.step_location_calories) + " "
                + text(row, R.id.step_location_speed);
    }

    @Test
    public void theDaysWalksAreListedAndTheChosenOneIsDrawn() {
        // Ten points today and twelve yesterday, each walk 2000 steps long but covering a
        // different span.
        walk("7", today, 10, 1000, 39.9);
        walk("7", yesterday, 12, 5000, 40.0);
        GPSMainActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.gpsRecordList);
        View next = activity.findViewById(R.id.arrow_next);

        assertEquals(today, ((TextView) activity.findViewById(R.id.sport_record_time)).getText().toString());
        // 0.50h is 08:00 to 08:30, 2000 × 50 cm is 1.00 km, and 1.00 km in 0.50 h is 2.00 km/h.
        assertEquals(1, list.getAdapter().getCount());
        // 2000 steps of 50 cm in half an hour, by a walker of 60 kg
        assertEquals("0.50h 2000 steps 1.00km 62.16kcal 2.00km/h", rowText(list, 0));
        // Today is the newest day, so the next arrow is off.
        assertFalse(next.isEnabled());

        // The code never names arrow_previous, so its id is not pinned to R's value.
        activity.findViewById(activity.getResources().getIdentifier("arrow_previous", "id", activity.getPackageName()))
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(yesterday, ((TextView) activity.findViewById(R.id.sport_record_time)).getText().toString());
        assertTrue(next.isEnabled());
        // Twelve points span 2200 s, which is 0.611 h and prints as 0.61h; 1.00 km over the
        // unrounded span is 1.636, printed as 1.64km/h.
        assertEquals("0.61h 2000 steps 1.00km 62.16kcal 1.64km/h", rowText(list, 0));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BaiduMap map = ((MapView) activity.findViewById(R.id.bmapView)).getMap();
        List<OverlayOptions> overlays = map.getOverlays();
        // In order: the track, the calorie label, the start marker and the end marker.
        assertEquals(4, overlays.size());
        PolylineOptions line = (PolylineOptions) overlays.get(0);
        // One vertex per stored point of yesterday's walk.
        assertEquals(12, line.getPoints().size());
        assertEquals("Calories: 62.16", ((TextOptions) overlays.get(1)).getText());
        MarkerOptions start = (MarkerOptions) overlays.get(2);
        MarkerOptions end = (MarkerOptions) overlays.get(3);
        assertEquals(R.drawable.start, start.getIcon().getResourceId());
        assertEquals(40.0, start.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.end, end.getIcon().getResourceId());
        // Point 11 is the first point plus 0.011 in each coordinate.
        assertEquals(40.011, end.getPosition().latitude, 1e-9);
        assertEquals(116.311, end.getPosition().longitude, 1e-9);
        // The map centres on the start point at zoom 18.
        assertEquals(40.0, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(18f, map.getMapStatus().zoom, 0f);

        // Moving forward reloads today's walk and turns the next arrow off again.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today, ((TextView) activity.findViewById(R.id.sport_record_time)).getText().toString());
        assertFalse(next.isEnabled());
        assertEquals("0.50h 2000 steps 1.00km 62.16kcal 2.00km/h", rowText(list, 0));
    }

    @Test
    public void onlyTheUsersWalksOfTenPointsOrMoreAreListedInMilesWhenAsked() {
        walk("7", today, 9, 1000, 39.9);
        walk("8", today, 10, 1000, 39.9);
        GPSMainActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.gpsRecordList);
        // Both the nine-point walk of user 7 and the ten-point walk of user 8 are left out.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());

        walk("7", today, 10, 1000, 39.9);
        PreferenceManager.getInstance().saveBoolean("english_unit_switch", true);
        // Going one day back and then forward reloads today, which picks up the new walk and the
        // miles switch.
        activity.getPreviousDay(null);
        activity.getNextDay(null);
        shadowOf(Looper.getMainLooper()).idle();
        // 1.00 km is 0.62 miles, and over 0.5 h that is 1.24 mph; 60 lb is about 27.2 kg, which
        // lowers the calories from 62.16 to 28.20.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_text).getVisibility());
        // the weight of 60 is in pounds now
        assertEquals("0.50h 2000 steps 0.62miles 28.20kcal 1.24mph", rowText(list, 0));
    }

    @Test
    public void aWalkSouthOfTheEquatorIsListed() {
        // The same walk at a negative latitude must give the same figures as the northern one.
        walk("7", today, 10, 1000, -33.9);
        GPSMainActivity activity = open();
        assertEquals("0.50h 2000 steps 1.00km 62.16kcal 2.00km/h",
                rowText((ListView) activity.findViewById(R.id.gpsRecordList), 0));
    }

    @Test
    public void aShowingAdKeepsTheSplashUntilItIsDismissed() throws Exception {
        GPSMainActivity activity = open();
        // The permit is held as by an ad fetched and on show.
        Field semaphore = GPSMainActivity.class.getDeclaredField("semaphore");
        // The field is private, so it is read through reflection.
        semaphore.setAccessible(true);
        ((Semaphore) semaphore.get(activity)).acquire();
        activity.onADPresent();
        View splash = activity.findViewById(R.id.app_gdt);
        // Six seconds pass with the ad showing, and the splash stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, splash.getVisibility());
        activity.onADDismissed();
        // The dismissal hides the splash within half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void leavingBeforeAFixStopsTheLocationClient() {
        ActivityController<GPSMainActivity> controller = Robolectric.buildActivity(GPSMainActivity.class).setup();
        LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        // Setup has already started location updates.
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        // Destroying the screen before any fix arrives removes every listener.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theSplashShowsNoAdAndShareSendsTheScreensPicture() {
        // Ads are on, yet no ad appears here, so the splash ends by itself within six seconds and
        // its container stays empty.
        PreferenceManager.getInstance().saveBoolean("show_gdt_advertisement", true);
        GPSMainActivity activity = open();
        View splash = activity.findViewById(R.id.app_gdt);
        assertEquals(View.VISIBLE, splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, splash.getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.splash_container)).getChildCount());

        activity.findViewById(R.id.iv_gps_share).performClick();
        // Sharing goes through a chooser that wraps a send of the title text and a picture file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.gps_title), send.getStringExtra(Intent.EXTRA_TEXT));
        // the picture is the whole screen's
        Bitmap picture = BitmapFactory.decodeFile(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        View screen = activity.getWindow().getDecorView();
        assertEquals(screen.getWidth(), picture.getWidth());
        assertEquals(screen.getHeight(), picture.getHeight());
        // the map's snapshot was laid over the map for the picture, and taken off once shared
        View mask = activity.findViewById(R.id.bmapViewMask);
        assertEquals(View.GONE, mask.getVisibility());
        // The mask holds a map snapshot as tall as the map itself.
        assertEquals(activity.findViewById(R.id.bmapView).getHeight(),
                ((BitmapDrawable) ((ImageView) mask).getDrawable()).getBitmap().getHeight());
    }
}

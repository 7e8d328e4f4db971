/*
 * Checks GPSService through the inputs it gets in the app: step totals arrive as broadcasts, and
 * fixes come from Robolectric's simulated location manager. The stored rows are then read back per
 * user from StepLocationManager. Each input helper idles the main looper after sending, so the
 * service's receiver or listener has run before the next input or assertion. A fresh service is
 * created for every test with user "7" logged in. The tests pin when a walk's points share one
 * row, when a new row starts, and when the location client is stopped.
 */
package com.brinoto.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brinoto.common.PreferenceManager;
import com.brinoto.db.StepLocationManager;
import com.brinoto.db.mode.DBStepLocation;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Walks recorded from the watch's step totals and the location client's fixes. */
@RunWith(RobolectricTestRunner.class)
public class GPSServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this manager both delivers simulated fixes and lists the registered update
     * listeners that show whether the client runs.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private GPSService service;

    @Before
    public void startService() {
        // The id is saved before the service is created, so the points the test produces are filed
        // under "7".
        logIn("7");
        service = Robolectric.buildService(GPSService.class).create().get();
    }

    private void logIn(String userId) {
        PreferenceManager.getInstance().saveString("user_net_id", userId);
    }

    /** The step total as the watch link broadcasts it. */
    private void steps(int total) {
        Intent intent = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
        intent.putExtra("data_value", total);
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the service's receiver
        // before steps returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean clientStarted() {
        // The client counts as started while the location manager holds at least one update
        // listener.
        return !shadowOf(locationManager).getLocationUpdateListeners().isEmpty();
    }

    /** The user's rows, oldest first, each as its "time,step,lng,lat" points without the times. */
    private String rows(String userId) {
        StringBuilder sb = new StringBuilder();
        List<DBStepLocation> rows = StepLocationManager.findStepLocationBySync(userId, 0);
        for (DBStepLocation row : rows) {
            sb.append('[');
            // A row's data is its points joined by '-'.
            for (String point : row.data.split("-")) {
                assertTrue(point, point.matches("\\d{14},.*"));
                // substring(15) drops the 14-digit time and its comma, so a point "<14
                // digits>,10,116.3,39.9" becomes "10,116.3,39.9;".
                sb.append(point.substring(15)).append(';');
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @Test
    public void aWalkIsOneRowUntilThirtySecondsPassWithoutAFix() throws Exception {
        steps(10);
        // The first step total alone starts the client, before any fix has arrived.
        assertTrue(clientStarted());
        fix(39.9, 116.3);
        steps(15);
        fix(39.95, 116.35);
        steps(20);
        fix(39.91, 116.31);
        // Three fixes were sent but the expected row holds two points, at totals 10 and 20; the
        // fix after total 15 is not in it.
        assertEquals("[10,116.3,39.9;20,116.31,39.91;]", rows("7"));

        // Thirty seconds on the main looper with no fix are enough for the service to stop the
        // client.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(!clientStarted());
        // The gap is measured on the wall clock, which the test cannot move on: the last fix's
        // time is moved back instead.
        Field lastTime = GPSService.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // Taking 31000 ms off the last fix's time makes the gap 31 s, over the 30 s limit, so the
        // next point is stored in a second row.
        lastTime.setLong(service, lastTime.getLong(service) - 31000);
        steps(30);
        fix(39.92, 116.32);
        assertEquals("[10,116.3,39.9;20,116.31,39.91;][30,116.32,39.92;]", rows("7"));
    }

    @Test
    public void fewerStepsOrAnotherUserStartAFreshRow() {
        steps(10);
        fix(39.9, 116.3);
        steps(20);
        fix(39.91, 116.31);
        // The watch's total went back (a new day, a reset watch): a new walk, without the old points.
        steps(10);
        fix(39.92, 116.32);
        // The new user's total of 20 is higher than the last total of 10, yet its point is stored
        // under "8" and not in user "7"'s row.
        logIn("8");
        steps(20);
        fix(39.93, 116.33);

        assertEquals("[10,116.3,39.9;20,116.31,39.91;][10,116.32,39.92;]", rows("7"));
        assertEquals("[20,116.33,39.93;]", rows("8"));
    }

    @Test
    public void theClientStopsWhenTheWatchLinkSaysSo() {
        steps(10);
        assertTrue(clientStarted());
        // The watch link's stop broadcast alone removes the listener; no timeout is needed.
        app.sendBroadcast(new Intent("com.brinoto.jyou.ACTION_LOCATION_CLIENT_STOP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!clientStarted());
    }

    @Test
    public void theClientStopsWhenTheServiceIsDestroyed() {
        steps(10);
        assertTrue(clientStarted());
        // onDestroy is called directly on the created service, and the listener is gone right
        // after it returns.
        service.onDestroy();
        assertTrue(!clientStarted());
    }
}

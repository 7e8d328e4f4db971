/*
 * Saves one track row for user 7, then updates its time and appends a point. It checks that the
 * day query returns only that row with the new values, that another user finds nothing, and that
 * the row is still unsynced.
 */
package com.brinoto.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brinoto.common.CommonUtil;
import com.brinoto.db.mode.DBStepLocation;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A walk's track row, as GPSService writes it and the track screen finds it by day. */
@RunWith(RobolectricTestRunner.class)
public class StepLocationManagerTest {

    @Test
    public void aWalkIsSavedUpdatedAndFoundByItsDay() {
        String day = CommonUtil.getThisYearOfToDay();
        DBStepLocation walk = new DBStepLocation();
        walk.data = "20260101080000,100,116.3,39.9";
        walk.create_time = day + " 08:00:00";
        walk.net_user_id = "7";
        // The returned id is what the update targets and what the found row's _id must equal.
        long id = StepLocationManager.saveStepLocation(walk);
        // Points are joined by '-', each written as time,steps,longitude,latitude, so this update
        // appends one point.
        StepLocationManager.updateStepLocation(id, day + " 08:10:00", walk.data + "-20260101081000,600,116.4,39.8");

        List<DBStepLocation> found = StepLocationManager.findStepLocationByDate("7", day + " 00:00:00", day + " 23:59:59");
        assertEquals(1, found.size());
        assertEquals(id, found.get(0)._id);
        assertEquals(day + " 08:10:00", found.get(0).create_time);
        assertTrue(found.get(0).data.endsWith("-20260101081000,600,116.4,39.8"));
        assertEquals(0, StepLocationManager.findStepLocationByDate("8", day + " 00:00:00", day + " 23:59:59").size());
        // Sync state 0 still finds the row, so neither the save nor the update marks it as synced.
        assertEquals(1, StepLocationManager.findStepLocationBySync("7", 0).size());
    }
}

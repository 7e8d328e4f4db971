/*
 * Robolectric tests of the watch data store: steps, sleep and heart rows are saved through
 * StepDBManager and WatchDataBaseHelp, then read back through WatchDataBaseHelp, SleepManager and
 * GetDataFromSQLite. Rows and lookups are tied to the net user id that logIn saves in
 * PreferenceManager, and stepsOfNobodyLoggedInAreNotStored checks that a save without it leaves no
 * row. All timestamps are today's date from Utils.formatDateYmd with a clock time appended.
 */
package com.brinoto.jyou.watch.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The watch's data as the app stores it for the logged-in user and reads it back for its tabs. */
@RunWith(RobolectricTestRunner.class)
public class WatchDataTest {

    /**
     * JUnit makes a new instance for each test, so this is computed when each test starts.
     */
    private final String today = Utils.formatDateYmd(new Date());

    private void logIn() {
        // Saves the net user id "7" that the saves below attach to their rows and the lookups ask
        // for.
        PreferenceManager.saveNetUsertoPreferences("7", "alice", "secret");
    }

    @Test
    public void aDaysStepsKeepOneRowWithTheLatestCount() {
        logIn();
        PreferenceManager.saveInt("goal_step", 8000);
        // Two counts on one day: the expected row has the later count 3400 but keeps the creation
        // time of the first save, 09:00.
        StepDBManager.saveOrUpdateStep(1200, today + " 09:00:00");
        StepDBManager.saveOrUpdateStep(3400, today + " 11:30:00");

        Step step = WatchDataBaseHelp.getStepOfTodayByNetUserId("7");
        assertEquals(3400, step.getStepData());
        assertEquals(8000, step.getStepTarget());
        assertEquals(today + " 09:00:00", step.getCreatTime());
        // Index 0 of getSportData holds the day's step count, the same 3400.
        assertEquals(3400, new GetDataFromSQLite("7").getSportData(new Date())[0]);
    }

    @Test
    public void stepsOfNobodyLoggedInAreNotStored() {
        // No logIn has run, so no user id is stored: a lookup by empty id gives null and
        // findStepByNetUserId(0) an empty list.
        StepDBManager.saveOrUpdateStep(500, today + " 09:00:00");

        assertNull(WatchDataBaseHelp.getStepOfTodayByNetUserId(""));
        assertEquals(0, WatchDataBaseHelp.findStepByNetUserId(0).size());
    }

    @Test
    public void sleepAndHeartAreReadBackByDayAndType() {
        logIn();
        // a night window that starts at midnight covers the whole of today, whatever the hour now
        PreferenceManager.saveString("sleep_night", "00:00");
        PreferenceManager.saveString("sleep_night_over", "08:00");
        // Only the type 2 entry at 03:00 falls in the 00:00 to 08:00 window, so
        // findSleepTimeOfToday returns it alone with its 10800 seconds.
        WatchDataBaseHelp.saveSleepData(sleep(2, 3 * 3600, today + " 03:00:00"));
        WatchDataBaseHelp.saveSleepData(sleep(3, 1800, today + " 13:00:00"));
        WatchDataBaseHelp.saveSleepData(sleep(1, 900, today + " 17:00:00"));
        Heart heart = new Heart();
        heart.setHeartRateData("70-72-75");
        heart.setCreatTime(today + " 10:00:00");
        heart.setNetUserId("7");
        WatchDataBaseHelp.saveHeartRateData(heart);

        List<Sleep> night = SleepManager.findSleepTimeOfToday();
        assertEquals(1, night.size());
        assertEquals(3 * 3600, night.get(0).getSleepTime());
        long[] sleepData = new GetDataFromSQLite("7").getSleepData(new Date());
        // getSleepData keeps the type 3 seconds at index 1 and the type 1 seconds at index 2.
        assertEquals(1800, sleepData[1]);
        assertEquals(900, sleepData[2]);
        ArrayList<HashMap<String, Object>> hearts = new GetDataFromSQLite("7").getSportHeartData(new Date());
        assertEquals(1, hearts.size());
        assertEquals("70-72-75", hearts.get(0).get("heart_data"));
        // All three sleep entries are still awaiting upload, whatever window they fell in.
        assertEquals(3, WatchDataBaseHelp.findNotUploadSleep("7").size());
    }

    /**
     * Builds a Sleep row for user "7" with the given type, length in seconds and time.
     */
    private Sleep sleep(int type, int seconds, String time) {
        Sleep sleep = new Sleep();
        sleep.setSleepType(type);
        sleep.setSleepTime(seconds);
        sleep.setCreatTime(time);
        sleep.setNetUserId("7");
        return sleep;
    }
}

/*
 * Checks that saving logs to a file can be started, stopped and started again, with startSaveLogs
 * returning true both times.
 */
package com.brinoto.common;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The log's saving to a file, started and stopped. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void savingStartsAgainOnceStopped() {
        assertTrue(LogUtils.startSaveLogs());
        LogUtils.stopSaveLogs();
        assertTrue(LogUtils.startSaveLogs());
        LogUtils.stopSaveLogs();
    }
}

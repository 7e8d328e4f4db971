/*
 * Checks the watch command frame built by Utils.intToByte, the sleep span from Utils.timeToInt,
 * and that LogUtils can start saving its log again after a stop.
 */
package com.brinoto.jyou.watch.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames the app writes to the watch, and the saving of its log. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void aFrameCarriesTheCommandTwoBigEndianValuesAndTheLowByteOfTheirSum() {
        // The checksum is the unsigned sum of the nine bytes before it, masked to eight bits. Here
        // 14+18+52+86+120+254+220+186+152 = 1102, and 1102 & 0xFF = 78.
        byte[] frame = Utils.intToByte((byte) 14, 0x12345678, 0xFEDCBA98);

        assertArrayEquals(new byte[] {14, 0x12, 0x34, 0x56, 0x78, (byte) 0xFE, (byte) 0xDC, (byte) 0xBA, (byte) 0x98,
                (byte) ((14 + 0x12 + 0x34 + 0x56 + 0x78 + 0xFE + 0xDC + 0xBA + 0x98) & 0xFF)}, frame);
        // read back the way MyBluetoothConnectManager reads the watch's replies
        int b = ((frame[5] & 0xFF) << 24) + ((frame[6] & 0xFF) << 16) + ((frame[7] & 0xFF) << 8) + (frame[8] & 0xFF);
        assertEquals(0xFEDCBA98, b);
    }

    @Test
    public void nightSleepSpansMidnight() {
        // An end earlier than the start counts into the next day: 21:00 to 08:00 is 3 h before
        // midnight plus 8 h after, 39600 s.
        assertEquals(11 * 3600, Utils.timeToInt("21:00", "08:00"));
        assertEquals(2 * 3600, Utils.timeToInt("12:00", "14:00"));
    }

    @Test
    public void savingTheLogStartsAgainAfterItWasStopped() {
        assertTrue(LogUtils.startSaveLogs());
        LogUtils.stopSaveLogs();
        // The second start must also return true, so stopping has to leave the logger able to
        // start again.
        assertTrue(LogUtils.startSaveLogs());
        LogUtils.stopSaveLogs();
    }
}

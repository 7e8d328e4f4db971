package com.brinoto.jyou.watch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.StandInWatch;
import com.brinoto.peers.VendorServer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each broadcast WatchService registers for a setting writes that setting's frame to the watch. */
@RunWith(RobolectricTestRunner.class)
public class WatchFramesTest {

    private final WatchLinkTest.Phone phone = new WatchLinkTest.Phone();
    private final StandInWatch watch = phone.watch;

    @Before
    public void link() {
        // This must run before any send, because link returns only after the connect frames have
        // arrived and been cleared, so frames() then holds just what the test itself causes.
        phone.link();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void settingBroadcastsWriteTheirFrames() {
        PreferenceManager.saveInt("goal_step", 8000);
        PreferenceManager.saveBoolean("hour12_switch", true);
        PreferenceManager.saveBoolean("english_unit_switch", true);
        PreferenceManager.saveInt("goal_step_length", 30);
        // 30 inches is 76.2 cm, which reaches the watch as 76 in the command-63 frame below.
        PreferenceManager.saveBoolean("english_step_length_unit_switch", true); // inches, sent in cm
        PreferenceManager.saveBoolean("watch_alarm_switch_1", true);
        PreferenceManager.saveInt("watch_alarm_hour_1", 7);
        PreferenceManager.saveInt("watch_alarm_minute_1", 30);
        PreferenceManager.saveBoolean("watch_alarm_switch_2", false);
        PreferenceManager.saveBoolean("watch_alarm_switch_3", true);
        PreferenceManager.saveInt("watch_alarm_hour_3", 22);
        PreferenceManager.saveInt("watch_alarm_minute_3", 15);
        PreferenceManager.saveInt("select_state", 2);

        send(new Intent("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH"));
        send(new Intent("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME").putExtra("time", 45));
        send(new Intent("com.brinoto.jyou.action.SWITCH_12HOUR"));
        send(new Intent("com.sunwaylife.jyou.ACTION_SWITCH_ENGLISH_UNIT"));
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
        send(new Intent("com.sunwaylife.jyou.ACTION_CHANGE_USER_ID"));
        send(new Intent("com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH"));
        send(new Intent("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH").putExtra("heart_targ_date", 150));
        send(new Intent("com.brinoto.jyou.ACTION_OPEN_HEART"));
        send(new Intent("com.brinoto.jyou.ACTION_CLOSE_HEART"));
        send(new Intent("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH"));
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_NOON_TIME").putExtra("start_time", 45000).putExtra("end_time", 52200));
        send(new Intent("com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME").putExtra("start_time", 75600).putExtra("end_time", 25200));

        // Order and count both matter. Each broadcast writes one frame, except the alarm
        // broadcast, which writes three, one per slot with its own command. Slot 2 is off and goes
        // out as hour 0x19, that is 25, with minute 0. The 12-hour frame is spelled out byte by
        // byte instead of built with intToByte. Noon and sleep windows travel as seconds of the
        // day: 45000 s is 12:30, 52200 s is 14:30, 75600 s is 21:00 and 25200 s is 07:00.
        assertFrames(frame(3, 0, 8000), frame(36, 0, 45), new byte[] {62, 1, 0, 0, 0, 0, 0, 0, 0, 63},
                frame(58, 0, 1), frame(63, 0, 76), Utils.getUserIdByte("7"),
                frame(9, 7, 30), frame(34, 0x19, 0), frame(35, 22, 15), frame(1, 0, 150),
                frame(13, 0, 1), frame(13, 0, 0), frame(6, 0, 2), frame(38, 45000, 52200), frame(39, 75600, 25200));
    }

    @Test
    public void noHeartTargetAndNoRemindWayAreNotSent() {
        // With select_state 0 and no heart_targ_date extra, neither broadcast may write a frame;
        // assertFrames with no argument checks that the watch got none.
        PreferenceManager.saveInt("select_state", 0);
        send(new Intent("com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH"));
        send(new Intent("com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH"));

        assertFrames();
    }

    @Test
    public void theTimeIsSentAsTheWatchCountsIt() {
        send(new Intent("com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH"));

        byte[] frame = watch.frames().get(0);
        // Bytes 1 to 4 are read big-endian, and each & 0xFF keeps its byte unsigned before the
        // shift.
        int seconds = ((frame[1] & 0xFF) << 24) | ((frame[2] & 0xFF) << 16) | ((frame[3] & 0xFF) << 8) | (frame[4] & 0xFF);
        assertEquals(8, frame[0]);
        // This allows 2 s between the service reading the clock and this check; watchTime gives
        // the seconds the watch would count for now.
        assertTrue(Math.abs(StandInWatch.watchTime(new Date()) - seconds) <= 2);
        assertEquals(phone.app.getString(R.string.sync_time_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebootsWriteTheirFramesAndTheUpgradeOneDropsTheLink() {
        send(new Intent("com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER"));
        send(new Intent("com.sunwaylife.jyou.ACTION_REBOOT_TO_UPGRADE"));
        // The watch is still linked right after the upgrade broadcast; the link drops only once
        // the main looper has run on by a second.
        assertTrue(watch.isLinked());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        phone.idle();

        // Both reboots send command 14, each with its own pair of words.
        assertFrames(frame(14, 0xFEDCBA98, 0x76543210), frame(14, 0x12345678, 0xFEDCBA98));
        assertFalse(watch.isLinked());
    }

    @Test
    public void todaysWeatherGoesToTheWatch() throws Exception {
        VendorServer.start();
        PreferenceManager.saveString("weather_city_id", "CN101010100");
        // the server stamps the weather with the current hour, which the frame carries in GMT seconds
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        // This formats the local wall-clock hour and then reparses that text as GMT. At 10:xx
        // local time, date becomes the GMT seconds of 10:00 on the same day, whatever the default
        // zone.
        String now = hour.format(new Date());
        hour.setTimeZone(TimeZone.getTimeZone("GMT"));
        int date = (int) (hour.parse(now).getTime() / 1000);
        // The frame follows a request to the server, so it is awaited below rather than read at
        // once. Its timestamp sits big-endian in bytes 2 to 5, and each (byte) cast keeps the low
        // 8 bits of the shifted int.
        send(new Intent("com.brinoto.jyou.action.ACTION_REQUEST_WEATHER"));

        // Beijing in stubs/peers/weather.json: codes 100/101, 14..26 degrees, air "good" (2), pm2.5 82,
        // uv 6, aqi 96, 21 degrees now
        assertEquals(Arrays.toString(new byte[] {59, 0, (byte) (date >> 24), (byte) (date >> 16), (byte) (date >> 8),
                (byte) date, 0, 100, 0, 101, 14, 26, 2, 0, 82, 6, 0, 96, 21, 0}),
                Arrays.toString(watch.awaitFrames(1).get(0)));
    }

    private void send(Intent intent) {
        // Idling the loopers right after the broadcast means the frames the receiver writes are in
        // place when the test reads them.
        phone.broadcast(intent);
    }

    private static byte[] frame(int command, int a, int b) {
        // The app's own encoder builds the expected frames, so the expectations follow its byte
        // layout.
        return Utils.intToByte((byte) command, a, b);
    }

    /**
     * Frames are compared as lists of Arrays.toString text, so a mismatch prints readable bytes,
     * and order and count must both agree; with no argument it asserts that no frame was written.
     */
    private void assertFrames(byte[]... expected) {
        List<String> want = new ArrayList<>();
        for (byte[] frame : expected) {
            want.add(Arrays.toString(frame));
        }
        List<String> got = new ArrayList<>();
        for (byte[] frame : watch.frames()) {
            got.add(Arrays.toString(frame));
        }
        assertEquals(want, got);
    }
}

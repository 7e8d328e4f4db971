/*
 * Links a phone app to a StandInWatch through WatchLinkTest.Phone before each test and closes the
 * link afterwards, then drives one phone event or one watch key press per test. Ringing calls, SMS
 * broadcasts and posted notifications must reach the watch as messages of the form
 * type|sender|text, with type 0 for calls, 1 for SMS and 2 for app notifications, and only while
 * the matching preference switch is on. The watch's key presses are checked by their effect on the
 * phone: vibration, ringing and music volume, a started camera screen and a saved picture, or an
 * ended call counted by EndCallShadow.
 */
package com.brinoto.jyou.watch.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.CameraActivity;
import com.brinoto.jyou.watch.utils.AlertSound;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.StandInWatch;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;

/** Calls, SMS and app notifications go to the watch; its keys find the phone, take pictures and end calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneToWatchTest.EndCallShadow.class)
public class PhoneToWatchTest {

    /** Counts the calls ended, which Robolectric's own shadow does not record. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        /**
         * Static, so the count is readable from the test; the end-call test zeroes it before
         * pressing the key.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Counts the call and reports success without changing any call state.
            ended++;
            return true;
        }
    }

    /**
     * A phone and its watch are built fresh for each test instance; the watch is the one this
     * phone links to.
     */
    private final WatchLinkTest.Phone phone = new WatchLinkTest.Phone();
    private final StandInWatch watch = phone.watch;

    @Before
    public void link() {
        phone.link();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    @Test
    public void anIncomingCallIsForwardedWhenPhoneRemindIsOn() {
        TelephonyManager telephony = phone.app.getSystemService(TelephonyManager.class);
        PreferenceManager.saveBoolean("phone_remind", false);
        // A ring while the switch is off must not reach the watch; a different number lets the
        // assertion tell the two rings apart.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        PreferenceManager.saveBoolean("phone_remind", true);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550123");

        // awaitMessages(1) waits for one message; a single-element list proves that the first ring
        // was not sent.
        assertEquals(Collections.singletonList("0|5550123|" + phone.app.getString(R.string.phone_call_title)),
                watch.awaitMessages(1));
    }

    @Test
    public void anSmsIsForwardedWhenMessageRemindIsOn() {
        // an SMS-DELIVER from +15551234567 saying "Hi"
        String hex = "00040B915155214365F700009930925161958002C834";
        // Two hex digits per byte, parsed in base 16.
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // The PDU goes in as the only element of the pdus extra, the form that SMS_RECEIVED
        // intents carry.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu});
        shadowOf(phone.app).grantPermissions(Manifest.permission.BROADCAST_SMS); // as the phone's SMS sender holds
        PreferenceManager.saveBoolean("message_remind", false);
        // Sent once with the switch off and once with it on; only the second may reach the watch.
        phone.broadcast(sms);
        PreferenceManager.saveBoolean("message_remind", true);
        phone.broadcast(sms);

        assertEquals(Collections.singletonList("1|+15551234567|Hi"), watch.awaitMessages(1));
    }

    @Test
    public void anAppNotificationIsForwardedWhenItsSwitchIsOn() {
        // The first package's switch is off and the second's is on, so only the second
        // notification should be forwarded.
        PreferenceManager.saveBoolean("message_qq", false);
        PreferenceManager.saveBoolean("message_wechat", true);
        MessageNotificationListenerService listener = Robolectric.buildService(MessageNotificationListenerService.class).create().get();
        listener.onNotificationPosted(posted("com.tencent.mobileqq", "Ann: lunch?"));
        listener.onNotificationPosted(posted("com.tencent.mm", "Bob: see you at 8"));
        // Runs queued main-looper work before the watch's messages are awaited.
        phone.idle();

        // The ticker text is split at ': ' into sender and message.
        assertEquals(Collections.singletonList("2|Bob|see you at 8"), watch.awaitMessages(1));
    }

    @Test
    public void theFindPhoneKeyVibratesAndRings() {
        PreferenceManager.saveBoolean("find_phone", true);
        // Gives any media source a length of 60000 ms and no preparation delay, so the alert sound
        // can prepare and play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        watch.pressKey(StandInWatch.KEY_FIND_PHONE);
        phone.idle();

        // The last vibration requested lasts 3001 ms.
        assertEquals(3001, shadowOf(phone.app.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(AlertSound.isplay());
    }

    @Test
    public void theRingStoppedAtTheNextLinkPutsTheUsersVolumeBack() {
        PreferenceManager.saveBoolean("find_phone", true);
        PreferenceManager.saveBoolean("disconnect_remind", true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioManager audio = phone.app.getSystemService(AudioManager.class);
        // The user's own music volume of 4, which the ring must raise and later restore.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        watch.pressKey(StandInWatch.KEY_FIND_PHONE);
        phone.idle();
        // While the phone is ringing, music volume is at the stream's maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Disconnects, advertises again and waits for 18 frames to reach the watch, idling between
        // steps so that the phone handles each one.
        watch.disconnect();
        phone.idle();
        watch.advertise();
        phone.idle();
        watch.awaitFrames(18);
        phone.idle();

        // Relinking stops the ring and returns the volume to 4.
        assertFalse(AlertSound.isplay());
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theCameraKeyOpensTheCameraThenTakesPictures() {
        PreferenceManager.saveBoolean("take_photo", true);
        watch.pressKey(StandInWatch.KEY_CAMERA);
        phone.idle();
        // With no camera screen open, the first press starts CameraActivity; this call also pops
        // it from the started queue.
        Intent opened = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), opened.getComponent().getClassName());

        // Builds the camera screen from the very intent the press sent, so that the second press
        // finds it running.
        Robolectric.buildActivity(CameraActivity.class, opened).setup();
        watch.pressKey(StandInWatch.KEY_CAMERA);
        phone.idle();

        // No further screen was started: the second press took a picture, leaving exactly one file
        // in the public pictures directory.
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
    }

    @Test
    public void theEndCallKeyEndsTheCall() {
        // The count is static, so it is zeroed here rather than carried over from an earlier test.
        EndCallShadow.ended = 0;
        watch.pressKey(StandInWatch.KEY_END_CALL);
        phone.idle();

        assertEquals(1, EndCallShadow.ended);
    }

    private static StatusBarNotification posted(String app, String ticker) {
        Notification notification = new Notification();
        notification.tickerText = ticker;
        // The package name serves as both package and op package, with id 1, no tag or group key,
        // posted by the current user at time 0.
        return new StatusBarNotification(app, app, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
    }
}

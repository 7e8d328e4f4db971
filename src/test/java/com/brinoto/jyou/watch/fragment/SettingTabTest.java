/*
 * Robolectric tests that open MainActivity, switch its grid to the setting tab and walk through
 * the screens its entries start. open and startedBy click a view, take the intent Robolectric
 * recorded, and launch builds that activity with the same intent; every controller goes into
 * screens so that tearDown can close it. Tests that need the watch call linkWatch, which starts
 * WatchService with a StandInWatch and waits for the settings frames a link sends, then clears
 * them so that assertFrames sees only what the step under test sent. idle pumps the main looper
 * plus the WatchService and SerchBLEActivity loopers, and await polls for up to 5 s for work done
 * on other threads.
 */
package com.brinoto.jyou.watch.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinoto.ble.MyBluetoothConnectManager;
import com.brinoto.ble.MyBluetoothManager;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.AuthActivity;
import com.brinoto.jyou.watch.activity.MainActivity;
import com.brinoto.jyou.watch.activity.SerchBLEActivity;
import com.brinoto.jyou.watch.activity.setting.SettingEditDetail;
import com.brinoto.jyou.watch.activity.setting.SettingMessageActivity;
import com.brinoto.jyou.watch.activity.setting.SettingRemindSettingActivity;
import com.brinoto.jyou.watch.activity.setting.SettingSedentaryRemindActivity;
import com.brinoto.jyou.watch.activity.setting.SettingTargetSetpActivity;
import com.brinoto.jyou.watch.activity.setting.SettingUnitActivity;
import com.brinoto.jyou.watch.activity.setting.SettingUserInfoActivity;
import com.brinoto.jyou.watch.activity.setting.SettingWeatherActivity;
import com.brinoto.jyou.watch.activity.setting.TimeSettingActivity;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.service.WatchService;
import com.brinoto.jyou.watch.thread.netThread.RegistThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.peers.StandInWatch;
import com.brinoto.peers.VendorServer;
import com.brinoto.upgrade.UpgradeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The setting tab as MainActivity hosts it and the screens its entries open, with WatchService and
 * the stand-in watch where a screen sends to the watch, and the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    /**
     * Every activity controller a test built, in build order; index 0 is the MainActivity that
     * openTab added first.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private MainActivity main;
    private StandInWatch watch;
    /**
     * Stays null unless the test started WatchService, so tearDown destroys it only when it
     * exists.
     */
    private ServiceController<WatchService> service;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        // Robolectric's package manager and default adapter are set to report Bluetooth present
        // and enabled, so code that checks for either finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MyBluetoothManager.getBluetoothDevicelist().clear(); // what the phones of earlier tests heard
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Drives each screen through the rest of its lifecycle, pause, stop and destroy.
            screen.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy(); // drops the link
        }
    }

    @Test
    public void theTabShowsTheBoundWatchAndEachEntryOpensItsScreenUnderItsTitle() {
        // A bound watch is saved before the tab opens, so the header must show this name and MAC.
        PreferenceManager.saveString("watch_mac", "C0:FF:EE:00:00:01");
        PreferenceManager.saveString("watch_name", "Watch 0001");
        // Without these flags the WeChat, unit and weather entries are hidden and could not be
        // clicked.
        showAllEntries();
        openTab();
        assertEquals("Watch 0001", text(main, R.id.setting_watch_name));
        assertEquals("C0:FF:EE:00:00:01", text(main, R.id.setting_watch_mac));

        // Each row holds the entry's view id, the activity class it must start, and the title
        // resource that screen shows in title_text.
        Object[][] entries = {
                {R.id.setting_bind, SerchBLEActivity.class, R.string.bind_device},
                {R.id.setting_wechat, AuthActivity.class, R.string.wechat_authorize_list},
                {R.id.setting_user_info, SettingUserInfoActivity.class, R.string.user_info},
                {R.id.setting_message, SettingMessageActivity.class, R.string.msg_title},
                {R.id.setting_remind, SettingRemindSettingActivity.class, R.string.remind_all},
                {R.id.setting_sedentary, SettingSedentaryRemindActivity.class, R.string.sedentary_remind},
                {R.id.setting_target, SettingTargetSetpActivity.class, R.string.target_step},
                {R.id.setting_unit, SettingUnitActivity.class, R.string.unit_settting_header},
                {R.id.setting_time, TimeSettingActivity.class, R.string.sync_time},
                {R.id.setting_weather, SettingWeatherActivity.class, R.string.weather_settting_header}};
        for (Object[] entry : entries) {
            Activity screen = open(main, (Integer) entry[0]).get();
            assertEquals(entry[1], screen.getClass());
            assertEquals(main.getString((Integer) entry[2]), text(screen, R.id.title_text));
        }
        // The upgrade entry is checked only by the class name of the intent it starts; that screen
        // is never built.
        main.findViewById(R.id.setting_upgrade).performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWatchBoundAndEntriesTheWatchLacksAreHidden() {
        openTab();

        // With no watch_mac saved the name field shows assess_date, and because showAllEntries was
        // not called the three optional entries are GONE while time stays visible.
        assertEquals(main.getString(R.string.assess_date), text(main, R.id.setting_watch_name));
        assertEquals(View.GONE, main.findViewById(R.id.setting_wechat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_unit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_weather).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_time).getVisibility());
    }

    @Test
    public void messageSwitchesShowWhatIsSavedAndSaveEachFlip() {
        // keys and switches are parallel arrays: index i pairs a preference key with its switch
        // view.
        String[] keys = {"phone_remind", "message_remind", "message_wechat", "message_qq", "message_facebook",
                "message_twitter", "message_whatsapp", "message_skype", "message_line", "message_kakao_talk"};
        int[] switches = {R.id.message_phone_btn, R.id.message_msg_btn, R.id.message_wechat_btn, R.id.message_qq_btn,
                R.id.message_facebook_btn, R.id.message_twitter_btn, R.id.message_whatsapp_btn,
                R.id.message_skype_btn, R.id.message_line_btn, R.id.message_kakao_talk_btn};
        openTab();
        Activity messages = open(main, R.id.setting_message).get();

        for (int i = 0; i < keys.length; i++) {
            boolean was = PreferenceManager.getBoolean(keys[i]); // the first run's: calls, SMS, WeChat, QQ on
            assertEquals(keys[i], was, ((Checkable) messages.findViewById(switches[i])).isChecked());
            // One click must both flip the switch and save the opposite value.
            messages.findViewById(switches[i]).performClick();
            // The key is passed as the assertion message so a failure names the switch.
            assertEquals(keys[i], !was, PreferenceManager.getBoolean(keys[i]));
        }
    }

    @Test
    public void theCustomReminderIsSavedAndSentAtItsMinute() throws Exception {
        // The watch is linked first because the reminder is checked by what the watch receives.
        linkWatch();
        openTab();
        ActivityController<? extends Activity> remindScreen = open(main, R.id.setting_remind);
        Activity remind = remindScreen.get();

        // The detail text opens SettingEditDetail under the reminder title; commit saves the typed
        // text under detail_text_first.
        Activity detail = open(remind, R.id.detail_text).get();
        assertEquals(SettingEditDetail.class, detail.getClass());
        assertEquals(main.getString(R.string.remind_all), text(detail, R.id.title_text));
        type(detail, R.id.detail_edit, "Stand up and stretch");
        detail.findViewById(R.id.title_commit).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("Stand up and stretch", PreferenceManager.getString("detail_text_first"));
        // Pausing and resuming makes the reminder screen show the saved text again, this time from
        // the preferences.
        remindScreen.pause().resume();
        assertEquals("Stand up and stretch", text(remind, R.id.text_all));

        // The hour and minute read here must still be current when the tick is sent, which
        // aMinuteToSpare makes sure of.
        Calendar now = aMinuteToSpare();
        int today = now.get(Calendar.DAY_OF_WEEK); // Sunday is 1
        int[] days = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday,
                R.id.Saturday};
        remind.findViewById(R.id.swith_btn_remind1).performClick();
        TimePicker time = (TimePicker) remind.findViewById(R.id.remind_time);
        time.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(now.get(Calendar.MINUTE));
        // days starts at Sunday like DAY_OF_WEEK, so today - 1 picks today's button; on a
        // Wednesday, 4 gives days[3], R.id.wednesday.
        remind.findViewById(days[today - 1]).performClick();
        remind.findViewById(R.id.ring_remind_image).performClick();
        remind.findViewById(R.id.title_commit).performClick();

        assertTrue(remind.isFinishing());
        assertTrue(PreferenceManager.getBoolean("remind_switch_status"));
        assertEquals(now.get(Calendar.HOUR_OF_DAY), PreferenceManager.getInt("remind_time_hour"));
        assertEquals(now.get(Calendar.MINUTE), PreferenceManager.getInt("remind_time_mintues"));
        String[] flags = {"0", "0", "0", "0", "0", "0", "0"};
        // remind_day keeps seven comma-joined flags, "0" for an off day and the DAY_OF_WEEK number
        // for a chosen one; a Wednesday gives "0,0,0,4,0,0,0".
        flags[today - 1] = String.valueOf(today);
        assertEquals(String.join(",", flags), PreferenceManager.getString("remind_day"));
        // the switch turned vibrating on, the tap added the ring
        assertEquals(3, PreferenceManager.getInt("remind_notify_mode", 0));

        // Android sends ACTION_TIME_TICK each minute; sending it by hand makes the app look at
        // reminders due now.
        main.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        // The watch must get exactly one message: three pipe-separated parts, the unknow_msg_title
        // text and the saved reminder text after the first.
        assertEquals(Collections.singletonList("8|" + main.getString(R.string.unknow_msg_title) + "|Stand up and stretch"),
                watch.awaitMessages(1));
    }

    @Test
    public void eachProfileValueIsChangedThenTheProfileUploaded() throws Exception {
        // Registration runs on its own thread and is joined, so the account exists before the tab
        // opens; its Handler posts to the main looper.
        Thread register = new RegistThread(app(), new Handler(Looper.getMainLooper()), "ann", "pw1",
                "ann@example.com");
        register.start();
        register.join();
        openTab();
        ActivityController<? extends Activity> infoScreen = open(main, R.id.setting_user_info);
        Activity info = infoScreen.get();
        // The user name given at registration is what the profile screen shows.
        assertEquals("ann", text(info, R.id.user_name_text));

        // Each call checks that the row opens SettingChangeUserInfo for the given key, then
        // commits the new value.
        change(info, R.id.user_nick_name, "user_nick_name", "Annie");
        change(info, R.id.user_phone, "user_phone", "+4420700001");
        change(info, R.id.user_age, "user_age", "34");
        change(info, R.id.user_height, "user_height", "168");
        change(info, R.id.user_weight, "user_weight", "59");
        Activity sex = open(info, R.id.user_sex).get();
        // The sex row opens a screen that shows a dialog; picking male must also finish that
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_male).performClick();
        assertTrue(sex.isFinishing());
        Activity password = open(info, R.id.change_password).get();
        type(password, R.id.change_old_password, "pw1");
        type(password, R.id.change_new_password, "pw2");
        type(password, R.id.change_repeat_password, "pw2");
        password.findViewById(R.id.title_commit).performClick();
        assertTrue(password.isFinishing());

        // Pausing and resuming the profile screen shows the values now saved.
        infoScreen.pause().resume();
        assertEquals("Annie", text(info, R.id.user_nick_name_text));
        assertEquals("34 years", text(info, R.id.user_age_text));
        assertEquals(main.getString(R.string.sex_mal), text(info, R.id.user_sex_text));

        // Commit uploads the profile off the main thread, so the screen finishes only once that is
        // done, hence await.
        info.findViewById(R.id.title_commit).performClick();
        await(info::isFinishing);
        // the server took the new password and the profile: logging in fetches it back
        PreferenceManager.saveUserInfotoPreferences(new User());
        // Logging in with the new password proves the server took the password change.
        assertTrue(UserJsonParse.userNameLogin("ann", "pw2", app()));
        User user = PreferenceManager.getUserInfo();
        assertEquals("Annie", user.getUserNickName());
        assertEquals("+4420700001", user.getPhone());
        assertTrue(user.isSex());
        assertEquals(34, user.getAge());
        assertEquals(168, user.getHeight());
        assertEquals(59, user.getWeight());
    }

    @Test
    public void aCropThatHandsBackNoPictureLeavesTheUserPhotoAsItWas() {
        // The photo saved before, which must be unchanged after the crop.
        String photo = PreferenceManager.getString("image");
        openTab();
        Activity info = open(main, R.id.setting_user_info).get();
        info.findViewById(R.id.user_photo).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // the gallery
        // Hands the picked image back as the result of the gallery intent, which makes the screen
        // start the crop.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // a crop app that saved the picture and names where, instead of returning it
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("output", Uri.parse("content://media/external/images/media/2")));

        // The image preference must be unchanged and the profile screen must still be open.
        assertEquals(photo, PreferenceManager.getString("image"));
        assertFalse(info.isFinishing());
    }

    @Test
    public void aCityIsSearchedByNameChosenSavedAndItsWeatherSent() {
        linkWatch();
        openTab();
        Activity weather = open(main, R.id.setting_weather).get();
        ListView cities = (ListView) weather.findViewById(R.id.city_list);

        // The partial name "lon" must match exactly one city in the list.
        search(weather, "lon");
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("London, United Kingdom", cities.getAdapter().getItem(0));
        // Choosing the row saves the city's id and display name and shows the name on the screen.
        cities.performItemClick(null, 0, 0);
        assertEquals("GB2643743", PreferenceManager.getString("weather_city_id"));
        assertEquals("London, United Kingdom", PreferenceManager.getString("weather_city_name"));
        assertEquals("London, United Kingdom", text(weather, R.id.weather_city));
        // London in stubs/peers/weather.json: codes 104 and 305, 9 to 16 degrees, 14 now
        await(() -> !watch.frames().isEmpty());
        // Frames were cleared by linkWatch, so the first one is the weather the city choice sent.
        byte[] frame = watch.frames().get(0);
        assertEquals(0x3B, frame[0]);
        assertArrayEquals(new byte[] {0, 104, 1, 49, 9, 16}, Arrays.copyOfRange(frame, 6, 12));
        assertEquals(14, frame[18]);

        search(weather, "Atlantis");
        // A name with no match leaves the list empty.
        assertEquals(0, cities.getAdapter().getCount());
    }

    @Test
    public void bindingListsTheWatchOnceSavesItLinksItAndTheHeaderClosesTheLink() {
        startWatchService(); // no watch bound yet: it does not look for one
        openTab();
        ListActivity scan = (ListActivity) open(main, R.id.setting_bind).get();
        // Commit on the bind screen starts the scan; idle lets the SerchBLEActivity looper begin
        // it.
        scan.findViewById(R.id.title_commit).performClick();
        idle();
        // Two advertisements from the same watch must still give a single row.
        watch.advertise();
        watch.advertise();
        ListView found = scan.getListView();
        await(() -> found.getAdapter().getCount() > 0);
        assertEquals(1, found.getAdapter().getCount());
        View row = found.getAdapter().getView(0, null, found);
        assertEquals(StandInWatch.NAME, ((TextView) row.findViewById(R.id.device_name)).getText().toString());

        // Choosing the row links the watch, which happens on other threads, so the test waits for
        // the connection.
        found.performItemClick(row, 0, 0);
        await(MyBluetoothConnectManager::isConnected);
        assertTrue(watch.isLinked());
        assertEquals(StandInWatch.MAC, PreferenceManager.getString("watch_mac"));
        assertEquals(StandInWatch.NAME, text(scan, R.id.history_device_name));
        assertEquals(StandInWatch.MAC, text(scan, R.id.history_device_mac));
        screens.get(0).pause().resume(); // the tab, back in front
        assertEquals(StandInWatch.NAME, text(main, R.id.setting_watch_name));
        assertEquals(StandInWatch.MAC, text(main, R.id.setting_watch_mac));

        // Tapping the header closes the link, after which the history shows assess_date in place
        // of the watch.
        scan.findViewById(R.id.list_top).performClick();
        idle();
        assertFalse(watch.isLinked());
        assertEquals(main.getString(R.string.assess_date), text(scan, R.id.history_device_name));
    }

    @Test
    public void theWatchsMacIsAuthorisedCopiedAndResetByFourQuickTaps() {
        showAllEntries();
        openTab();
        Activity auth = open(main, R.id.setting_wechat).get();
        // With no watch linked, authorise only shows the disconnect toast.
        auth.findViewById(R.id.wechat_authorize).performClick();
        assertEquals(main.getString(R.string.disconnect_watch_title), ShadowToast.getTextOfLatestToast());

        linkWatch();
        // Once the watch sends its MAC it is saved as a number under wechat_watch_mac, and the
        // status shows it is not yet authorised.
        watch.sendMac();
        idle();
        long mac = 0xC80F10000001L; // StandInWatch.MAC
        assertEquals(mac, PreferenceManager.getLong("wechat_watch_mac"));
        assertEquals(main.getString(R.string.wechat_authorize_no), text(auth, R.id.wechat_authorize_status));

        tapAuthorise(auth);
        // The first tap leaves the server holding just this MAC, and the status shows the yes text
        // followed by the MAC in decimal.
        assertEquals(Collections.singleton(mac), VendorServer.authorizedMacs());
        assertEquals(main.getString(R.string.wechat_authorize_yes) + mac, text(auth, R.id.wechat_authorize_status));
        auth.findViewById(R.id.wechat_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts "##" followed by the decimal MAC on the clipboard.
        assertEquals("##" + mac, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // within 5 s of each other: the first tap counts, the fourth resets
        tapAuthorise(auth);
        tapAuthorise(auth);
        // The second and third quick taps leave the server's set as it was.
        assertEquals(Collections.singleton(mac), VendorServer.authorizedMacs());
        // The fourth tap is clicked directly, and the test waits on the server's set and the
        // status text rather than on a progress dialog.
        auth.findViewById(R.id.wechat_authorize).performClick();
        await(() -> VendorServer.authorizedMacs().isEmpty()
                && text(auth, R.id.wechat_authorize_status).equals(main.getString(R.string.wechat_authorize_no)));
        // Once the MAC is reset, copying is no longer enabled.
        assertFalse(auth.findViewById(R.id.wechat_copy).isEnabled());
    }

    @Test
    public void eachWatchSettingIsSavedAndItsFrameWritten() {
        linkWatch();
        openTab();

        Activity sedentary = open(main, R.id.setting_sedentary).get();
        // Leaving by title_back is what saves the sedentary time and sends its frame.
        type(sedentary, R.id.sedentary_time, "45");
        sedentary.findViewById(R.id.title_back).performClick();
        idle();
        assertEquals(45, PreferenceManager.getInt("sedentary_time"));
        assertFrames(frame(36, 0, 45));

        Activity target = open(main, R.id.setting_target).get();
        SeekBar goal = (SeekBar) target.findViewById(R.id.seekBar);
        goal.setProgress(8000);
        // setProgress alone does not call onStopTrackingTouch, so the test calls the listener as
        // releasing the thumb would.
        shadowOf(goal).getOnSeekBarChangeListener().onStopTrackingTouch(goal);
        // The step length is only typed, with no commit, and its frame must come after the goal's.
        type(target, R.id.target_step_value, "70");
        idle();
        assertEquals(8000, PreferenceManager.getInt("goal_step"));
        assertEquals(70, PreferenceManager.getInt("goal_step_length"));
        assertFrames(frame(3, 0, 8000), frame(63, 0, 70));

        Activity units = open(main, R.id.setting_unit).get();
        // One click turns the unit switch on, saves it and sends a frame.
        units.findViewById(R.id.unit_swith_btn).performClick();
        units.findViewById(R.id.title_back).performClick();
        idle();
        assertTrue(PreferenceManager.getBoolean("english_unit_switch"));
        assertFrames(frame(58, 0, 1));

        Activity time = open(main, R.id.setting_time).get();
        time.findViewById(R.id.hour_type_switch).performClick();
        idle();
        assertTrue(PreferenceManager.getBoolean("hour12_switch"));
        // The 12-hour frame is spelled out byte by byte rather than built with frame().
        assertFrames(new byte[] {62, 1, 0, 0, 0, 0, 0, 0, 0, 63});
        View line = time.findViewById(R.id.hour_type_switch_layout_line);
        ViewGroup screen = (ViewGroup) line.getParent();
        screen.getChildAt(screen.indexOfChild(line) + 1).performClick(); // the sync button
        idle();
        // Of the sync frame only the first byte is checked, together with the success toast.
        assertEquals(8, watch.frames().get(0)[0]);
        assertEquals(main.getString(R.string.sync_time_success), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a row's SettingChangeUserInfo, types the value and commits it. */
    private void change(Activity info, int row, String key, String value) {
        // The key check proves the row opens the editor for the intended preference.
        Intent intent = startedBy(info, row);
        assertEquals(key, intent.getStringExtra("user"));
        Activity edit = launch(intent).get();
        type(edit, R.id.change_info_value, value);
        edit.findViewById(R.id.title_commit).performClick();
        assertTrue(key, edit.isFinishing());
    }

    private void search(Activity weather, String name) {
        EditText query = (EditText) weather.findViewById(R.id.weather_query_text);
        query.setText(name);
        // the search button beside the field
        ((ViewGroup) query.getParent()).getChildAt(1).performClick();
    }

    /** Starts WatchService, as the app asks Android to, with the stand-in watch in reach. */
    private void startWatchService() {
        // The watch is created before the service so it is there when the service starts;
        // startCommand passes flags 0 and start id 1.
        watch = new StandInWatch();
        service = Robolectric.buildService(WatchService.class).create().startCommand(0, 1);
        idle();
    }

    /**
     * The watch bound before links, gets the settings every link sends, then tells what it has:
     * WeChat, units, weather, a 12-hour clock and a step length.
     */
    private void linkWatch() {
        PreferenceManager.saveString("watch_mac", StandInWatch.MAC);
        startWatchService();
        // Advertising lets the service find the bound MAC and link.
        watch.advertise();
        // the last of the settings a link sends is the language
        await(() -> !watch.frames().isEmpty() && watch.frames().get(watch.frames().size() - 1)[0] == 0x40);
        // Then the test idles so the app handles the reply, and clears the frames so that later
        // checks see only what came after.
        watch.sendDeviceInfo(0x4F, 0, 1, 5, 3);
        idle();
        watch.clearFrames();
    }

    private void showAllEntries() {
        // These three flags make the WeChat, unit and weather entries visible, as
        // noWatchBoundAndEntriesTheWatchLacksAreHidden shows by their absence.
        PreferenceManager.saveBoolean("save_de_have_wechat", true);
        PreferenceManager.saveBoolean("show_english_unit_switch_setting", true);
        PreferenceManager.saveBoolean("show_weather_setting", true);
    }

    /** Taps authorise and waits for the server's answer to be shown. */
    private void tapAuthorise(Activity auth) {
        auth.findViewById(R.id.wechat_authorize).performClick();
        // The latest dialog right after the click is the one it showed; the wait lasts until that
        // dialog is gone.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    /** The frames the watch got since the last look, which then starts afresh. */
    private void assertFrames(byte[]... expected) {
        // Frames are compared as Arrays.toString strings because List.equals compares byte arrays
        // by identity, not content.
        List<String> want = new ArrayList<>();
        for (byte[] frame : expected) {
            want.add(Arrays.toString(frame));
        }
        List<String> got = new ArrayList<>();
        // awaitFrames waits for as many frames as are expected.
        for (byte[] frame : watch.awaitFrames(expected.length)) {
            got.add(Arrays.toString(frame));
        }
        assertEquals(want, got);
        watch.clearFrames();
    }

    private static byte[] frame(int command, int a, int b) {
        // Utils.intToByte builds the frame from a command byte and two int values.
        return Utils.intToByte((byte) command, a, b);
    }

    /** Now, or the next minute when this one is nearly over: a reminder set now must fall due now. */
    private static Calendar aMinuteToSpare() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        // From second 50 on, waits until one second into the next minute: at :55 it sleeps 61 - 55
        // = 6 s and lands on :01.
        if (now.get(Calendar.SECOND) >= 50) {
            Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
            now = Calendar.getInstance();
        }
        return now;
    }

    /** Waits up to 5 s for what other threads do. */
    private static void await(BooleanSupplier done) {
        // 500 rounds of idle plus 10 ms give about 5 s; the final assertTrue checks the condition
        // again, so a timeout fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void openTab() {
        // setup() runs create, start and resume; the controller is recorded so tearDown closes it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        main = controller.get();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        // Grid position 4 is the setting tab; its child view, position and id are passed as a real
        // tap would.
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        idle();
    }

    /** Clicks a view of the screen and launches the screen that starts, as Android would. */
    private ActivityController<? extends Activity> open(Activity from, int view) {
        return launch(startedBy(from, view));
    }

    private static Intent startedBy(Activity from, int view) {
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each click
        // is read once.
        from.findViewById(view).performClick();
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    private ActivityController<? extends Activity> launch(Intent intent) {
        try {
            // The class is loaded from the intent's component so any screen can be built, and it
            // is built with that intent so its extras arrive.
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.add(controller);
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion rather than a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and those of WatchService and the bind screen. */
    private static void idle() {
        // Three passes, since work that one looper posts to another can need a further round
        // before it is done.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                String name = looper.getThread().getName();
                // Only live threads with these names are pumped; loopers of threads that have
                // ended are skipped.
                if ((name.equals("WatchService") || name.equals("SerchBLEActivity")) && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }
}

package com.brinoto.jyou.watch.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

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
import com.brinoto.jyou.watch.thread.netThread.RegistThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.peers.VendorServer;
import com.brinoto.upgrade.UpgradeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The setting tab as MainActivity hosts it, and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {

    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        VendorServer.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // the preferences outlive a test: each one these tests rest on is set here
        PreferenceManager.saveString("watch_mac", "");
        PreferenceManager.saveString("watch_name", "");
        PreferenceManager.saveBoolean("save_de_have_wechat", true);
        PreferenceManager.saveBoolean("show_english_unit_switch_setting", true);
        PreferenceManager.saveBoolean("show_weather_setting", true);
    }

    @After
    public void tearDown() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void theTabShowsTheBoundWatchAndEachEntryOpensItsScreenUnderItsTitle() {
        PreferenceManager.saveString("watch_mac", "C0:FF:EE:00:00:01");
        PreferenceManager.saveString("watch_name", "Watch 0001");
        openTab();
        assertEquals("Watch 0001", text(main, R.id.setting_watch_name));
        assertEquals("C0:FF:EE:00:00:01", text(main, R.id.setting_watch_mac));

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
        main.findViewById(R.id.setting_upgrade).performClick();
        assertEquals(UpgradeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noWatchBoundAndEntriesTheWatchLacksAreHidden() {
        PreferenceManager.saveBoolean("save_de_have_wechat", false);
        PreferenceManager.saveBoolean("show_english_unit_switch_setting", false);
        PreferenceManager.saveBoolean("show_weather_setting", false);
        openTab();

        assertEquals(main.getString(R.string.assess_date), text(main, R.id.setting_watch_name));
        assertEquals(View.GONE, main.findViewById(R.id.setting_wechat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_unit).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.setting_weather).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_time).getVisibility());
    }

    @Test
    public void messageSwitchesAreSavedAsTheyFlip() {
        String[] keys = {"phone_remind", "message_remind", "message_wechat", "message_qq", "message_facebook",
                "message_twitter", "message_whatsapp", "message_skype", "message_line", "message_kakao_talk"};
        int[] switches = {R.id.message_phone_btn, R.id.message_msg_btn, R.id.message_wechat_btn, R.id.message_qq_btn,
                R.id.message_facebook_btn, R.id.message_twitter_btn, R.id.message_whatsapp_btn,
                R.id.message_skype_btn, R.id.message_line_btn, R.id.message_kakao_talk_btn};
        for (String key : keys) {
            PreferenceManager.saveBoolean(key, false);
        }
        PreferenceManager.saveBoolean("message_qq", true);
        openTab();
        Activity messages = open(main, R.id.setting_message).get();

        for (int i = 0; i < keys.length; i++) {
            messages.findViewById(switches[i]).performClick();
            assertEquals(keys[i], !keys[i].equals("message_qq"), PreferenceManager.getBoolean(keys[i]));
        }
        messages.findViewById(R.id.message_phone_btn).performClick();
        assertFalse(PreferenceManager.getBoolean("phone_remind"));
    }

    @Test
    public void theCustomReminderIsSavedWithItsText() {
        PreferenceManager.saveBoolean("remind_switch_status", false);
        PreferenceManager.saveString("remind_day", "");
        PreferenceManager.saveInt("remind_notify_mode", 0);
        PreferenceManager.saveString("detail_text_first", "");
        openTab();
        ActivityController<? extends Activity> remindScreen = open(main, R.id.setting_remind);
        Activity remind = remindScreen.get();

        ActivityController<? extends Activity> detailScreen = open(remind, R.id.detail_text);
        Activity detail = detailScreen.get();
        assertEquals(SettingEditDetail.class, detail.getClass());
        assertEquals(main.getString(R.string.remind_all), text(detail, R.id.title_text));
        ((EditText) detail.findViewById(R.id.detail_edit)).setText("Stand up and stretch");
        detail.findViewById(R.id.title_commit).performClick();
        assertTrue(detail.isFinishing());
        assertEquals("Stand up and stretch", PreferenceManager.getString("detail_text_first"));
        remindScreen.pause().resume();
        assertEquals("Stand up and stretch", text(remind, R.id.text_all));

        remind.findViewById(R.id.swith_btn_remind1).performClick();
        TimePicker time = (TimePicker) remind.findViewById(R.id.remind_time);
        time.setCurrentHour(7);
        time.setCurrentMinute(30);
        remind.findViewById(R.id.monday).performClick();
        remind.findViewById(R.id.friday).performClick();
        remind.findViewById(R.id.ring_remind_image).performClick();
        remind.findViewById(R.id.title_commit).performClick();

        assertTrue(remind.isFinishing());
        assertTrue(PreferenceManager.getBoolean("remind_switch_status"));
        assertEquals(7, PreferenceManager.getInt("remind_time_hour"));
        assertEquals(30, PreferenceManager.getInt("remind_time_mintues"));
        assertEquals("0,2,0,0,0,6,0", PreferenceManager.getString("remind_day"));
        // the switch turned vibrating on, the tap added the ring
        assertEquals(3, PreferenceManager.getInt("remind_notify_mode", 0));
    }

    @Test
    public void eachProfileValueIsChangedThenTheProfileUploaded() throws Exception {
        Thread register = new RegistThread(app(), new Handler(Looper.getMainLooper()), "ann", "pw1",
                "ann@example.com");
        register.start();
        register.join();
        openTab();
        ActivityController<? extends Activity> infoScreen = open(main, R.id.setting_user_info);
        Activity info = infoScreen.get();
        assertEquals("ann", text(info, R.id.user_name_text));

        change(info, R.id.user_nick_name, "user_nick_name", "Annie");
        change(info, R.id.user_phone, "user_phone", "+4420700001");
        change(info, R.id.user_age, "user_age", "34");
        change(info, R.id.user_height, "user_height", "168");
        change(info, R.id.user_weight, "user_weight", "59");
        Activity sex = open(info, R.id.user_sex).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_male).performClick();
        assertTrue(sex.isFinishing());
        Activity password = open(info, R.id.change_password).get();
        type(password, R.id.change_old_password, "pw1");
        type(password, R.id.change_new_password, "pw2");
        type(password, R.id.change_repeat_password, "pw2");
        password.findViewById(R.id.title_commit).performClick();
        assertTrue(password.isFinishing());

        infoScreen.pause().resume();
        assertEquals("Annie", text(info, R.id.user_nick_name_text));
        assertEquals("34 years", text(info, R.id.user_age_text));
        assertEquals(main.getString(R.string.sex_mal), text(info, R.id.user_sex_text));

        info.findViewById(R.id.title_commit).performClick();
        for (long end = System.currentTimeMillis() + 10000; !info.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(info.isFinishing());
        // the server took the new password and the profile: logging in fetches it back
        PreferenceManager.saveUserInfotoPreferences(new User());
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
    public void aCityIsSearchedByNameChosenAndSaved() {
        PreferenceManager.saveString("weather_city_id", "");
        PreferenceManager.saveString("weather_city_name", "");
        openTab();
        Activity weather = open(main, R.id.setting_weather).get();
        ListView cities = (ListView) weather.findViewById(R.id.city_list);

        search(weather, "lon");
        assertEquals(1, cities.getAdapter().getCount());
        assertEquals("London, United Kingdom", cities.getAdapter().getItem(0));
        cities.performItemClick(null, 0, 0);
        assertEquals("GB2643743", PreferenceManager.getString("weather_city_id"));
        assertEquals("London, United Kingdom", PreferenceManager.getString("weather_city_name"));
        assertEquals("London, United Kingdom", text(weather, R.id.weather_city));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.brinoto.jyou.action.ACTION_REQUEST_WEATHER", sent.get(sent.size() - 1).getAction());

        search(weather, "Atlantis");
        assertEquals(0, cities.getAdapter().getCount());
    }

    @Test
    public void authorisingWithNoWatchConnectedOnlySaysSo() {
        PreferenceManager.saveLong("wechat_watch_mac", 0x112233445566L);
        PreferenceManager.saveBoolean("wechat_watch_authorize" + 0x112233445566L, false);
        openTab();
        Activity auth = open(main, R.id.setting_wechat).get();
        assertFalse(auth.findViewById(R.id.wechat_copy).isEnabled());

        auth.findViewById(R.id.wechat_authorize).performClick();
        idle();
        assertEquals(main.getString(R.string.disconnect_watch_title), ShadowToast.getTextOfLatestToast());
        assertTrue(VendorServer.authorizedMacs().isEmpty());
    }

    /** Opens a row's SettingChangeUserInfo, types the value and commits it. */
    private void change(Activity info, int row, String key, String value) {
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

    private void openTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(controller);
        main = controller.get();
        idle();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        idle();
    }

    /** Clicks a view of the screen and launches the screen that starts, as Android would. */
    private ActivityController<? extends Activity> open(Activity from, int view) {
        return launch(startedBy(from, view));
    }

    private static Intent startedBy(Activity from, int view) {
        from.findViewById(view).performClick();
        idle();
        return shadowOf(from).getNextStartedActivity();
    }

    private ActivityController<? extends Activity> launch(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            screens.add(controller);
            idle();
            return controller;
        } catch (ClassNotFoundException e) {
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

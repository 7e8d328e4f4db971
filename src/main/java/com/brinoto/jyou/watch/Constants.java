/*
 * Collects the app's shared constants: broadcast action strings, Intent extra keys,
 * SharedPreferences keys with their default values, single-byte command codes sent to the watch,
 * server endpoints, integer status codes and thresholds, and the GATT UUIDs used to reach the
 * watch. The class has no logic beyond static initialization. Literal constants are copied into
 * every class that reads them, so callers must be rebuilt along with this class. The three UUID
 * fields and HELP are computed once, when the class is first initialized. Senders and receivers
 * agree only because they read the same field, so changing a value changes that contract for every
 * user.
 */
package com.brinoto.jyou.watch;

import java.util.UUID;

/**
 * Every member is static, so nothing here needs an instance.
 */
public class Constants {
    public static final int MAXTIME = 14;

    /**
     * An IntentFilter matches an action by its exact string. A typo in either the sender or the
     * filter silently drops the broadcast rather than raising an error.
     */
    public static final String ACTION_STATE_CONNECTED = "com.brinoto.jyou.ACTION_STATE_CONNECTED";
    public static final String ACTION_STATE_DISCONNECTED = "com.brinoto.jyou.ACTION_STATE_DISCONNECTED";

    /**
     * These three values are 0, 1 and 2, the same as BluetoothProfile.STATE_DISCONNECTED,
     * STATE_CONNECTING and STATE_CONNECTED. A state reported by the platform can therefore be
     * compared with them directly, without mapping.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Keep the spelling of both the name and the value exactly as written, because receivers
     * register the string itself.
     */
    public static final String ACTION_CONNECTE_FAILED = "com.brinoto.jyou.ACTION_CONNECTE_FAILED";
    /**
     * Unlike its neighbours, this value uses a third package prefix. A receiver must register this
     * exact string, not one rebuilt from the prefix the other actions use.
     */
    public static final String ACTION_GATT_CHARACTERISTIC_CHANGED = "com.jianyun.jyou.ACTION_GATT_CHARACTERISTIC_CHANGED";

    /**
     * Each ACTION_UPDATE_* value is a distinct string, so one IntentFilter can add several of them
     * and tell them apart by getAction().
     */
    public static final String ACTION_UPDATE_SLEEP_DATA = "com.brinoto.jyou.ACTION_UPDATE_SLEEP_DATA";
    public static final String ACTION_UPDATE_STEP_DATA = "com.brinoto.jyou.ACTION_UPDATE_STEP_DATA";
    public static final String ACTION_UPDATE_CURRENT_HEART = "com.brinoto.jyou.ACTION_UPDATE_CURRENT_HEART";
    public static final String ACTION_UPDATE_BLOOD_PRESSURE = "com.brinoto.jyou.ACTION_UPDATE_BLOOD_PRESSURE";
    public static final String ACTION_UPDATE_ALARM = "com.brinoto.jyou.ACTION_UPDATE_ALARM";
    public static final String ACTION_UPDATE_NOON_TIME = "com.brinoto.jyou.ACTION_UPDATE_NOON_TIME";
    public static final String ACTION_UPDATE_SLEEP_TIME = "com.brinoto.jyou.ACTION_UPDATE_SLEEP_TIME";
    public static final String ACTION_READ_HISTORY_SLEEP = "com.brinoto.jyou.ACTION_READ_HISTORY_SLEEP";
    public static final String ACTION_READ_HISTORY_STEP = "com.brinoto.jyou.ACTION_READ_HISTORY_STEP";
    /**
     * These two values use an ".action." path segment that most of the other actions lack. That
     * segment is part of the value a filter must match.
     */
    public static final String ACTION_START_SERVICE = "com.brinoto.jyou.action.START_SERVICE";
    public static final String ACTION_START_WATCH_SERVICE = "com.brinoto.jyou.action.START_WATCH_SERVICE";
    public static final String ACTION_CLOSE_CONNECT = "com.brinoto.jyou.ACTION_CLOSE_CONNECT";
    public static final String ACTION_OPEN_HEART = "com.brinoto.jyou.ACTION_OPEN_HEART";
    public static final String ACTION_CLOSE_HEART = "com.brinoto.jyou.ACTION_CLOSE_HEART";
    public static final String ACTION_UPDATE_MAX_HEART = "com.brinoto.jyou.ACTION_UPDATE_MAX_HEART";

    /**
     * The ACTION_SEND_*_TO_WATCH strings are separate values. Each sender and receiver pair has to
     * use the same field; a similar-looking name does not match.
     */
    public static final String ACTION_ENABLE_NOTIFICATION = "com.brinoto.jyou.ACTION_ENABLE_NOTIFICATION";
    public static final String ACTION_SEND_TARGET_STEP_TO_WATCH = "com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH";
    public static final String ACTION_SEND_TIME_TO_WATCH = "com.brinoto.jyou.ACTION_SEND_TIME_TO_WATCH";
    public static final String ACTION_SEND_HEART_TARG_TO_WATCH = "com.brinoto.jyou.ACTION_SEND_HEART_TARG_TO_WATCH";
    public static final String ACTION_SEND_REMIND_WAY_TO_WATCH = "com.brinoto.jyou.ACTION_SEND_REMIND_WAY_TO_WATCH";
    public static final String ACTION_SEND_ALARM_TO_WATCH = "com.brinoto.jyou.ACTION_SEND_ALARM_TO_WATCH";

    public static final String ACTION_FIND_PHONE = "com.brinoto.jyou.ACTION_FIND_PHONE";
    public static final String ACTION_SWITCH_12HOUR = "com.brinoto.jyou.action.SWITCH_12HOUR";
    public static final String ACTION_REQUEST_WEATHER = "com.brinoto.jyou.action.ACTION_REQUEST_WEATHER";
    /**
     * This is the platform's SMS-received broadcast, not one of the app's own actions. Android
     * delivers it only to receivers holding the RECEIVE_SMS permission.
     */
    public static final String ACTION_TELEPHONY_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    public static final String ACTION_END_CALL = "com.brinoto.jyou.action.ACTION_END_CALL";
    /**
     * ACTION_TACKPICTURE and ACTION_TAKE_PHOTO are different strings. A filter listening for one
     * does not receive broadcasts sent with the other.
     */
    public static final String ACTION_TACKPICTURE = "com.brinoto.jyou.ACTION_TACKPICTURE";
    public static final String ACTION_TAKE_PHOTO = "com.brinoto.jyou.ACTION_TAKE_PHOTO";
    /**
     * TAKE_PHOTO has no package prefix, so it serves as a plain key rather than a broadcast
     * action.
     */
    public static final String TAKE_PHOTO = "take_photo";
    /**
     * There is one notification action per messaging app. Each is paired by name with a message_*
     * key below, and the two sets have different values.
     */
    public static final String ACTION_FACEBOOK_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_FACEBOOK_MESSAGE_NOTIFY";
    public static final String ACTION_KAKAO_TALK_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_KAKAO_TALK_MESSAGE_NOTIFY";
    public static final String ACTION_LINE_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_LINE_MESSAGE_NOTIFY";
    public static final String ACTION_QQ_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_QQ_MESSAGE_NOTIFY";
    public static final String ACTION_SKYPE_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_SKYPE_MESSAGE_NOTIFY";
    public static final String ACTION_TWITTER_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_TWITTER_MESSAGE_NOTIFY";
    public static final String ACTION_WECHAT_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_WECHAT_MESSAGE_NOTIFY";
    public static final String ACTION_WHATSAPP_MESSAGE_NOTIFY = "com.sunwaylife.jyou.ACTION_WHATSAPP_MESSAGE_NOTIFY";
    public static final String ACTION_WATCH_POEWR_CHANGE = "com.brinoto.jyou.ACTION_WATCH_POEWR_CHANGE";

    /**
     * Each of these values equals its field name. They are compared as ordinary strings, so case
     * matters.
     */
    public static final String message_facebook = "message_facebook";
    public static final String message_kakao_talk = "message_kakao_talk";
    public static final String message_line = "message_line";
    public static final String message_qq = "message_qq";
    public static final String message_skype = "message_skype";
    public static final String message_twitter = "message_twitter";
    public static final String message_wechat = "message_wechat";
    public static final String message_whatsapp = "message_whatsapp";

    public static final String USER_NET_ID = "user_net_id";

    public static final String IMAGE_LOGO = "image";
    public static final String CONTROLNAME = "controlName";
    public static final String CONTROLTEXTCOLOR = "controlTextColor";
    public static final String CONTROLICON = "controlIcon";

    public static final String OPEN = "open";

    /**
     * APP_BRAND, FIRMWARE_BRAND and DEVICE_NAME_PREFIX hold the same value but are separate
     * fields. Changing one leaves the others unchanged.
     */
    public static final String APP_BRAND = "jyou";
    public static final String APP_PACKAGE_NAME = "com.brinoto.braclet";
    public static final String FIRMWARE_PACKAGE_NAME = "com.brinoto.jyou.bin";
    public static final String FIRMWARE_BRAND = "jyou";
    public static final String APP_MANUFACTURE = "brinoto";
    public static final String DEVICE_NAME_PREFIX = "jyou";
    public static final String HEART_AUTO_SWITCH = "heart_auto";
    /**
     * The stored value is spelled differently from the field name. Saved entries are keyed by the
     * value, so editing it orphans data written under the old spelling.
     */
    public static final String HEART_SELECT_STATE = "heardt_select_state";
    public static final String SLEEP_NOON = "sleep_noon";
    /**
     * These defaults use a 24-hour "HH:mm" form with two-digit hours, for example "08:00" rather
     * than "8:00". Code that parses them by splitting on ':' depends on that shape.
     */
    public static final String SLEEP_NOON_TIME = "12:00";
    public static final String SLEEP_NIGHT_TIME = "21:00";
    public static final String SLEEP_NOON_OVER = "sleep_noon_over";
    public static final String SLEEP_NOON_OVER_TIME = "14:00";
    public static final String SLEEP_NIGHT_OVER = "sleep_night_over";
    public static final String SLEEP_NIGHT_OVER_TIME = "08:00";
    public static final String SLEEP_NIGHT = "sleep_night";
    public static final String REMIND_TIME_SELECT_ONE = "remind_time_select_one";
    public static final String REMIND_TIME_SELECT_TWO = "remind_time_select_two";
    public static final String REMIND_TIME_HOUR = "remind_time_hour";
    public static final String REMIND_TIME_MINTUES = "remind_time_mintues";
    public static final String REMIND_SWITCH_STATUS = "remind_switch_status";

    /**
     * Every byte code in this class is distinct and lies between 0x01 and 0x40, inside the signed
     * byte range of -128 to 127. They need no cast, and as literal-initialized static finals they
     * can all serve as case labels in one switch on a received byte.
     */
    static final public byte COMMAND_LANGUE = 0x40;                 // 语言和公制英制
    /**
     * This is a float literal, so arithmetic with it yields float. For example, an int of 2 times
     * MAXCAL gives 159.98f.
     */
    public static final float MAXCAL = 79.99F;

    static final public byte COMMAND_12HOUR = 0x3E;                 // 12小时制
    /**
     * Together with COMMAND_12HOUR just above, these two keys are separate strings. One names the
     * stored hour-format choice and the other a display flag.
     */
    public static final String HOUR12_SWITCH = "hour12_switch";
    public static final String SHOW_12HOUR_SWITCH = "show_12hour_switch";

    static final public byte COMMAND_STEP_LENGTH = 0x3F;            // 用户信息
    public static final String USER = "user";
    public static final String UNIT_MILE = "miles";

    // 读取运动信息
    static final public byte COMMAND_READ_CURRENT_STEP = 0x1B;      // 当前的运动数据
    /**
     * The three step codes are consecutive, 0x1B through 0x1D. The two sleep codes below, 0x31 and
     * 0x32, are consecutive as well, but the two groups are not adjacent.
     */
    static final public byte COMMAND_READ_STEP_HISTORY = 0x1C;      // 历史信息
    static final public byte COMMAND_READ_HISTORY_STEP_COUNT = 0x1D;// 读取历史计步总共有多少条
    static final public byte COMMAND_READ_SLEEP_HISTORY = 0x31;     // 历史睡眠
    static final public byte COMMAND_READ_HISTORY_SLEEP_COUNT = 0x32;// 读取历史睡眠总共有多少条

    // 设置消息提醒
    static final public byte SET_HEART_TARG_DATE = 0x01;            // 设置心率提醒时间
    /**
     * SET_HEART_TARG_DATE through SET_TIME_WATCH run without gaps from 0x01 to 0x08. The alarm and
     * auto-heart codes that follow break that sequence.
     */
    static final public byte SET_HEART_WATCH = 0x02;                // 设置心率提醒
    static final public byte SET_STEP_WATCH = 0x03;                 // 设置目标步数
    static final public byte SET_MESSAGE_WATCH = 0x04;              // 设置消息提醒
    static final public byte SET_PHONE_WATCH = 0x05;                // 设置电话提醒
    static final public byte SET_REMIND_WATCH = 0x06;               // 设置其他提醒
    static final public byte SET_WORK_WATCH = 0x07;                 // 设置工作提醒
    static final public byte SET_TIME_WATCH = 0x08;                 // 设置手环时间
    /**
     * Alarm 1 is 0x09, but alarms 2 and 3 are 0x22 and 0x23. Computing an alarm's code as
     * SET_ALARM_WATCH_1 + index gives 0x0A for index 1, not 0x22, so each alarm's field must be
     * chosen explicitly.
     */
    static final public byte SET_ALARM_WATCH_1 = 0x09;              // 设置智信闹钟1
    static final public byte SET_ALARM_WATCH_2 = 0x22;              // 设置智信闹钟2
    static final public byte SET_ALARM_WATCH_3 = 0x23;              // 设置智信闹钟3
    /**
     * SET_AUTO_HEART (0x0D) and COMMAND_AUTO_DETECT_HEART (0x38) are different bytes, even though
     * their comments read alike. The watch receives whichever one is written.
     */
    static final public byte SET_AUTO_HEART = 0x0D;                 // 设置自动检测心率

    public static final String HEART_KEY = "heart_key";
    public static final String HEART_WAY = "heart_way";

    /**
     * The four codes 0x24 through 0x27 are consecutive. Later codes are not declared in numeric
     * order; for instance, FIND_WRISTBAND at 0x36 comes before SEND_USER_ID at 0x35.
     */
    static final public byte COMMAND_SEDENTARY_REMIND = 0x24;       // 久坐时间
    static final public byte COMMAND_SWITCH_TO_PHOTO = 0x25;        // 切换拍照模式
    static final public byte COMMAND_SEND_NOON_TIME = 0x26;         // 发送中午休息时间
    static final public byte COMMAND_SEND_SLEEP_TIME = 0x27;        // 发送午夜休息时间
    static final public byte COMMAND_FIND_WRISTBAND = 0x36;         // 查找手环
    static final public byte COMMAND_SEND_USER_ID = 0x35;           // 发送用户Id
    static final public byte COMMAND_DISCONNECT_REMIND = 0x37;      // 断开提醒
    static final public byte COMMAND_AUTO_DETECT_HEART = 0x38;      // 自动检测心率
    static final public byte COMMAND_POWER_MANAGE = 0x39;           // 低电量模式
    static final public byte COMMAND_ENGLISH_UNIT_SWITCH = 0x3A;    // 公制英制切换
    /**
     * The two weather codes are adjacent bytes, 0x3B and 0x3C. Between them and COMMAND_12HOUR
     * (0x3E), 0x3D is not assigned here.
     */
    static final public byte COMMAND_WEATHER_0 = 0x3B;              // 天气
    static final public byte COMMAND_WEATHER_1 = 0x3C;              // 天气

    /**
     * EXTRA_* strings are Intent extra keys. A value put under one key is read back only with the
     * identical key, and the matching getter returns null or the caller's default when the key is
     * absent.
     */
    public static final String EXTRA_CURRENT_HEART = "extra_current_heart";
    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_END_TIME = "end_time";
    public static final String EXTRA_DEVICE_MAC = "extra_device_mac";
    public static final String EXTRA_BLOOD_PRESSURE_HIGH = "blood_pressure_high";
    public static final String EXTRA_BLOOD_PRESSURE_LOW = "blood_pressure_low";
    public static final String EXTRA_BLOOD_OXYGEN = "blood_oxygen";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_ENGLISH_UNIT_SWITCH = "extra_english_unit_switch";
    public static final String EXTRA_IS_CHECKED = "isChecked";
    public static final String EXTRA_HEART_RATE = "heart_rate";
    public static final String EXTRA_FATIGUE = "fatigue";
    /**
     * EXTRA_TIME and TIME, two lines below, both hold "time". Either field reads the same extra or
     * preference entry.
     */
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_COUNT = "count";
    public static final String TIME = "time";

    /**
     * The WR_* keys store start and end times as separate hour and minute entries. Writing one
     * part without the other leaves a mixed time in storage.
     */
    public static final String LP_SWITCH = "LP_SWITCH";                 // LOW POWER开关
    public static final String ZD_SWITCH = "ZD_SWITCH";                 // BLE断开提醒开关
    public static final String WR_SWITCH = "WR_SWITCH";
    public static final String WR_START_HOUR = "WR_START_HOUR";         // 开始提醒时间小时
    public static final String WR_START_MINTUES = "WR_START_MINTUES";   // 开始提醒时间分钟
    public static final String WR_END_HOUR = "WR_END_HOUR";             // 结束提醒时间小时
    public static final String WR_END_MINTUES = "WR_END_MINTUES";       // 结束提醒时间分钟

    /**
     * WECHAT_WATCH_MAC and WECHAT_WATCH_MAC_HEX are distinct keys, so the same address can be kept
     * in two forms side by side.
     */
    public static final String WECHAT_WATCH_MAC = "wechat_watch_mac";   // 手环Mac地址
    public static final String WECHAT_WATCH_MAC_HEX = "wechat_watch_mac_hex";

    public static final String CONNECT_DEVICE_ACTION = "connect_device_action";        // 选中设备

    public static final String WATCH_MAC = "watch_mac";
    public static final String WATCH_NAME = "watch_name";
    public static final String WATCH_POWER = "watch_power";

    public static final String DATA = "data";

    /**
     * This is the name of the preferences file the keys here are read from. Changing it makes
     * existing saved settings invisible, because getSharedPreferences opens a different, empty
     * file.
     */
    public static final String SHARED_PREFERENCES_FILE = "JYou_data";

    public static final String USER_NAME = "user_name";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_AGE = "user_age";
    public static final String USER_SEX = "user_sex";
    public static final String USER_WEIGHT = "user_weight";
    public static final String USER_HEIGHT = "user_height";
    public static final String USER_CHANGE_PASSWORD = "user_change_password";
    public static final String USER_NICKNAME = "user_nick_name";
    public static final String USER_PHOTE = "user_photo";
    public static final String USER_CREATE_TIME = "user_create_time";
    public static final String USER_PASSWORD = "user_password";
    public static final String WECHAT_WATCH_AUTHORIZE = "wechat_watch_authorize";
    public static final String WEATHER_CITY_NAME = "weather_city_name";
    public static final String WEATHER_CITY_ID = "weather_city_id";

    public static final String SPORT_RESULT = "sport_result";

    public static final String SLEEP_STATE = "sleep_state";
    public static final String SLEEP_DOWN_TIME = "sleep_down_time";

    public static final String HEART_RESULT = "heart_result";
    public static final String HEART_DOWN_TIME = "heart_down_time";
    public static final String HEART_TARG_DATE = "heart_targ_date";

    public static final String GOAL_STEP = "goal_step";

    public static final String STEP_DOWN_TIME = "step_down_time";

    public static final String REMIND_SWITCH_ONE = "remind_switch_one";
    public static final String REMIND_SWITCH_TWO = "remind_switch_two";
    public static final String REMIND_TIME_ONE = "remind_time_one";
    public static final String REMIND_TIME_TWO = "remind_time_two";

    public static final String REMIND_DAY_ONE = "remind_day_one";
    public static final String REMIND_DAY_TWO = "remind_day_two";
    public static final String REMIND_DAY = "remind_day";

    public static final String TARGET_SWITCH = "target_switch";
    public static final String LENGTH_TIME = "length_time";
    public static final String NAP_VIEW_TIME = "nap_view_time";
    /**
     * These evaluate to 1200 and 3600. The multiplication is done in int and cannot overflow.
     */
    public static final int SIESTA_EVALUATION_VELL = 20 * 60;
    public static final int SIESTA_EVALUATION_LAZY = 60 * 60;

    public static final String WATCH_ALARM_SWITCH_1 = "watch_alarm_switch_1";
    public static final String WATCH_ALARM_SWITCH_2 = "watch_alarm_switch_2";
    public static final String WATCH_ALARM_SWITCH_3 = "watch_alarm_switch_3";
    public static final String WATCH_ALARM_HOUR_1 = "watch_alarm_hour_1";
    public static final String WATCH_ALARM_HOUR_2 = "watch_alarm_hour_2";
    public static final String WATCH_ALARM_HOUR_3 = "watch_alarm_hour_3";
    public static final String WATCH_ALARM_MINUTE_1 = "watch_alarm_minute_1";
    public static final String WATCH_ALARM_MINUTE_2 = "watch_alarm_minute_2";
    public static final String WATCH_ALARM_MINUTE_3 = "watch_alarm_minute_3";
    public static final String HEART_REMIND = "heart_remind";
    public static final String MESSAGE_REMIND = "message_remind";
    public static final String PHONE_REMIND = "phone_remind";
    public static final String WORK_REMIND = "work_remind";
    public static final String WORK_REMIND_SEND = "work_remind_send";
    public static final String WORK_ALARM = "work_alarm";
    public static final String WATCH_ALARM = "watch_alarm";
    public static final String RING_REMIND = "ring_remind";
    public static final String CREATE_TIME = "create_time";
    /**
     * WATCH_URL, USER_URL, WECHAT_URL, DEL_WECHAT_URL and HELP are all built by appending a path
     * to HTTP_HOST. Changing the host moves every one of them. HTTPURL is written out separately
     * and does not follow.
     */
    public static final String HTTP_HOST = "http://www.wristband-vendor.example";
    public static final String HTTPURL = "http://www.sync-portal.example/qt/api.action";
    public static final String WATCH_URL = HTTP_HOST + "/qt/watchApi.action";
    public static final String USER_URL = HTTP_HOST + "/qt/api.action";

    public static final String DETAIL_TEXT_FIRST = "detail_text_first";

    public static final String ENGLISH_UNIT_SWITCH = "english_unit_switch";
    public static final String ENGLISH_STEP_LENGTH_UNIT_SWITCH = "english_step_length_unit_switch";
    public static final String DETAIL = "detail";

    public static final String DETAIL_ONE = "detail_one";

    public static final String DETAIL_TWO = "detail_two";

    public static final int LOAD_DATA = 1;

    public static final String DRIVE_REMIND = "drive_remind";
    public static final String DRIVE_MAX_HEART = "drive_max_heart";
    public static final String DRIVE_MIN_HEART = "drive_min_heart";

    public static final String IS_SYNC_DATA = "is_sync_data";

    public static final String DISCONNECT_REMIND = "disconnect_remind";
    public static final String DISCONNECT_REMIND_RING_VIBRATE = "disconnect_remind_ring_vibrate";

    public static final String WARNING_DISTANCE = "warning_distance";
    public static final String SELECT_STATE = "select_state";
    public static final String STEP_VIEW_FROM_WATCH = "step_view_from_watch";
    public static final String GOAL_STEP_LENGTH = "goal_step_length";
    public static final String CHANGE_STEP_SET = "change_step_set";

    public static final String SHOW_WEATHER_SETTING = "show_weather_setting";
    public static final String SHOW_SLEEP_SETTING = "show_sleep_setting";
    public static final String SHOW_BLOOD_PRESSURE = "show_blood_pressure";
    public static final String SHOW_ENGLISH_UNIT_SWITCH_SETTING = "show_english_unit_switch_setting";
    public static final String SHOW_RANK_SETTING = "show_rank_setting";
    public static final String SHOW_GOAL_STEP_LENGTH = "show_goal_step_length";
    public static final String SHOW_GPS_SETTING = "show_gps_setting";
    public static final String SHOW_GDT_ADVERTISEMENT = "show_gdt_advertisement";

    public static final String CHANGE_SLEEP_ACTION = "change_sleep_action";
    public static final String SEDENTARY_TIME = "sedentary_time";

    public static final int ISGOALSTEP = 1;
    public static final int ISCOMMONSTEP = 2;

    public static final String WECHAT_MANUFACTURE = "brinoto";
    public static final String WECHAT_URL = HTTP_HOST + "/wechat/jauthorizeApi.action";
    public static final String DEL_WECHAT_URL = HTTP_HOST + "/wechat/jdeleteAuthorizeApi.action";
    /**
     * HELP is final and set once from JYouApplication.language. A later change to that field does
     * not update HELP.
     */
    public static final String HELP = HTTP_HOST + "/wechat/jhelp.action?language=" + JYouApplication.language;

    public static final String FEEDBACK_CONTENT = "feedback_content";
    public static final String BUND_DEVICE_NAME = "bund_device_name";
    public static final String VALUE_DEVICE_NAME = "value_device_name";
    public static final String VALUE_DATA = "data_value";
    public static final String VALUE_TIME = "data_time";

    /**
     * These are plain int codes compared by value, and several values repeat across fields: 1, 21,
     * 22 and 23 each appear twice. A code therefore identifies a field only within the reply or
     * message that produced it, and two fields with the same value cannot both be case labels in
     * one switch.
     */
    public static final int SUCCESS = 1;
    public static final int ADD_USER_FAIL = 1;
    public static final int VERIFY_USERNAME_FAIL = 2;
    public static final int VERIFY_EMAIL_FAIL = 3;
    public static final int REQUEST_FAIL = 4;
    public static final int DONOT_FIND_EMAIN = 15;
    public static final int DONOT_FIND_USERNAME = 16;
    public static final int PASSWORD_IS_WRONG = 17;
    public static final int PLEASE_LOGIN = 18;
    public static final int DONOT_FIND_EMAIL = 19;
    public static final int DONOT_FIND_USER = 20;
    public static final int REGIST_SUCCESS = 21;
    public static final int RESET_PWD_IS_OK = 21;
    public static final int ERROR_MSG_RESET_PWD_FAIL = 22;
    public static final int ERROR_MSG_SEND_EMAIL_FAIL = 23;
    public static final int LOGIN_STATUS = 11;
    public static final int LOGIN_STATUS_OK = 12;
    public static final int LOGIN_STATUS_RE = 13;
    public static final int LOGIN_STATUS_NOT = 14;
    public static final int REGISTER_NOT = 22;

    public static final int UPLOADER_DATA_SUCCESS = 23;
    public static final int UPLOADER_DATA_FAIL = 24;

    /**
     * ISSTEP and ISSLEEP (1 and 2) reuse the values of ISGOALSTEP and ISCOMMONSTEP. Keep the pairs
     * separate by the context they are used in.
     */
    public static final int ISSTEP = 1;
    public static final int ISSLEEP = 2;

    /**
     * This is 60 * 60 * 24 = 86400. It is computed in int, which holds it comfortably, and then
     * widened to long.
     */
    public static final long MAXSLEEPCOUNT = 60 * 60 * 24;

    /**
     * A plain int bound of 50000. Step values compared against it must be in the same int unit.
     */
    public static final int MAXSTEPCOUNT = 50000;

    public static final String USER_NAME_CHANGE = "com.brinoto.jyou.USER_NAME_CHANGE";

    public static final String HEART_LIST = "heart_list";

    public static final String MESSAGE_SELECT_STATE = "message_select_state";
    public static final String PHONE_SELECT_STATE = "phone_select_state";

    /**
     * This is a bare 10. Its unit comes from the code that compares against it.
     */
    public static final int SIESTASLEEPTIME = 10;

    /**
     * Both strings are lowercase two-character hex. An equals() check against uppercase text such
     * as "F9" fails, so compare ignoring case or keep inputs lowercase.
     */
    public static final String STEP_RANDOM = "f9";                      // 步数上传分包数量
    public static final String STEP_TARG = "fa";                        // 步数上传目标步数值

    public static final String CHECK_UPDATE_VERSION = "check_update_version";
    public static final String PRESS_TO_UPDATE_VERSION = "press_to_update_version";

    public static final String SAVE_DE_HAVE_HEART = "save_de_have_heart";
    public static final String SAVE_DE_HAVE_WECHAT = "save_de_have_wechat";

    public static final String SAVE_DE_INFO = "save_de_info";
    public static final String SAVE_DE_MODEL = "save_de_model";
    public static final String SAVE_DE_VERSION = "save_de_version";

    public static final String FIND_PHONE = "find_phone";                       // 对应广播
    /**
     * WATCH_RING_AND_SHOCK is 3, which equals WATCH_RING | WATCH_SHOCK (1 | 2). A value of 3
     * therefore also passes a bitwise test for either flag.
     */
    public static final int WATCH_RING = 1;                                     // 响铃
    public static final int WATCH_SHOCK = 2;                                    // 震动
    public static final int WATCH_RING_AND_SHOCK = 3;                           // 响铃跟震动

    // 运动防丢
    public static final String SHOW_ANTI_LOST = "show_anti_lost";
    /**
     * This group uses a different package prefix from the actions near the top. Copy each value
     * exactly when registering a receiver.
     */
    public static final String ACTION_DISCONNECT_REMIND = "com.sunwaylife.jyou.ACTION_DISCONNECT_REMIND";
    public static final String ACTION_FIND_WRIST_BAND = "com.sunwaylife.jyou.ACTION_FIND_WRIST_BAND";
    public static final String ACTION_REBOOT_TO_LOW_POWER = "com.sunwaylife.jyou.ACTION_REBOOT_TO_LOW_POWER";
    public static final String ACTION_CHANGE_USER_ID = "com.sunwaylife.jyou.ACTION_CHANGE_USER_ID";
    /**
     * Intent filters match on the string value, not the field name, and this value ends in
     * ACTION_RECEIVE_MAC. Prefixes also differ between groups (com.brinoto.jyou and
     * com.sunwaylife.jyou), so copy the exact value when registering a receiver.
     */
    public static final String ACTION_RECEIVE_WATCH_MAC = "com.sunwaylife.jyou.ACTION_RECEIVE_MAC";
    public static final String ACTION_SWITCH_TO_PHOTO_MODEL = "com.sunwaylife.jyou.ACTION_SWITCH_TO_PHOTO_MODEL";
    public static final String ACTION_REBOOT_TO_UPGRADE = "com.sunwaylife.jyou.ACTION_REBOOT_TO_UPGRADE";
    public static final String ACTION_SEND_SEDENTARY_TIME = "com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME";
    public static final String ACTION_READ_CURRENT_STEP = "com.sunwaylife.jyou.ACTION_READ_CURRENT_STEP";
    public static final String ACTION_READ_HISTORY_SLEEP_COUNT = "com.sunwaylife.jyou.ACTION_READ_HISTORY_SLEEP_COUNT";
    public static final String ACTION_AUTO_DETECT_HEART = "com.sunwaylife.jyou.ACTION_AUTO_DETECT_HEART";
    public static final String ACTION_POWER_MANAGE = "com.sunwaylife.jyou.ACTION_POWER_MANAGE";

    public static final String ACTION_SWITCH_ENGLISH_UNIT = "com.sunwaylife.jyou.ACTION_SWITCH_ENGLISH_UNIT";

    /**
     * These three values are distinct: 1, 2 and 3. Code picking a rest period can switch on them
     * directly.
     */
    public static final int IS_BREAK_TIME = 1;                                  // 午休时间
    public static final int IS_SLEEP_TIME = 2;                                  // 夜休时间
    public static final int IS_NOON_TIME = 3;                                   // 未设置休息时间

    /**
     * The limits evaluate to 10800, 39600 and 7200. MAX_SLEEP is the largest, and all three are
     * computed in int without overflow.
     */
    public static final int MAX_BREAK = 180 * 60;
    public static final int MAX_SLEEP = 660 * 60;
    public static final int MAX_NOON = 120 * 60;

    /**
     * STEP_TYPE_MB and STEP_TYPE_SY are 1 and 2, the same values as ISSTEP and ISSLEEP. They are
     * separate meanings that happen to share numbers.
     */
    public static final int STEP_TYPE_MB = 1;                                   // 免绑
    public static final int STEP_TYPE_SY = 2;                                   // 授权

    /**
     * Declared out of numeric order, the values are NOT_SLEEP = 1, SALLOW_SLEEP = 2 and FULL_SLEEP
     * = 3. Code that ranks by value should rely on these numbers, not on the line order.
     */
    public static final int SALLOW_SLEEP = 2;
    public static final int NOT_SLEEP = 1;
    public static final int FULL_SLEEP = 3;
    /**
     * The bounds are 600 and 3600. SLEEP_LIGHTSLEEP_MAX has the same value as
     * SIESTA_EVALUATION_LAZY and ONEHOURS but is a separate field.
     */
    public static final int SLEEP_LIGHTSLEEP_MIN = 10 * 60;
    public static final int SLEEP_LIGHTSLEEP_MAX = 60 * 60;

    public static final String CURRENT_STEP = "current_step";

    public static final String ACTION_UPDATE_WATCH_INFO = "com.brinoto.jyou.ACTION_UPDATE_WATCH_INFO";
    public static final String ACTION_UPDATE_STEP_TYPE = "com.brinoto.jyou.ACTION_UPDATE_STEP_TYPE";

    public static final String ACTION_UPDATE_GOAL_STEP_LENGTH = "com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH";

    /**
     * The value is nonzero, which Service.startForeground requires of a notification id. The same
     * id updates or cancels the same notification.
     */
    public static final int serviceNotificationId = 1234;

    public static final String ACTION_UPDATE_WATCH_START = "com.brinoto.jyou.ACTION_UPDATE_WATCH_START";
    public static final String ACTION_UPDATE_WATCH_END = "com.brinoto.jyou.ACTION_UPDATE_WATCH_END";
    /**
     * The int product 3600 is widened to 3600.0f, so dividing an int by it yields a fraction
     * rather than truncating. For example, 5400 / ONEHOURS is 1.5f.
     */
    public static final float ONEHOURS = 1 * 60 * 60;

    /**
     * The values rise through 0, 8, 20 and 26, then 80, 90 and 100 in the second group. Any range
     * check built on them depends on that ascending order.
     */
    public static final int DISTANCE_FIRST = 0;
    public static final int DISTANCE_SECOND = 8;
    public static final int DISTANCE_THIRD = 20;
    public static final int DISTANCE_FOURTH = 26;
    public static final int DISTANCE_CLOSE = 80;
    public static final int DISTANCE_MIDDLE = 90;
    public static final int DISTANCE_FAR = 100;

    public static final String REMIND_NOTIFY_MODE = "remind_notify_mode";
    public static final String CANCLE_NOTIFICATION = "cancle_notification";

    public static final String VISITOR_EMAIL_SUFFIX = "@visitor.com";

    /**
     * Because this is a float, products with it stay fractional. For example, 2.5f * CALOFKM is
     * 50.0f.
     */
    public static final float CALOFKM = 20;

    /**
     * These are SimpleDateFormat-style patterns. "HH" is the 0–23 hour and "MM" is the month, not
     * minutes. DATA_FORMAT produces 19 characters, and DATA_FORMAT_TWO produces 14 digits with no
     * separators.
     */
    public static final String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATA_FORMAT_TWO = "yyyyMMddHHmmss";

    /**
     * These are fixed day counts of 7 and 30. The monthly figure does not follow calendar month
     * lengths.
     */
    public static final int BYWEEK = 7;
    public static final int BYMONTH = 30;

    /**
     * A default of 0 for the sedentary time.
     */
    public static final int DEFAULT_SEDENTARY_TIME = 0;

    public static final String APPID = "YOUR_QQ_APP_ID";
    public static final String SplashPosID = "YOUR_SPLASH_POS_ID";

    /**
     * 特征通知描述符的UUID
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * 服务的UUID
     */
       public static String SAMPLE128_SERVICE_CONFIG = "000056ff-0000-1000-8000-00805f9b34fb";
    /**
     * 服务的特征码的uuid值
     */
    public static String SAMPLE128_CHARACTERISTIC_RECIVE = "000033f4-0000-1000-8000-00805f9b34fb";
    /**
     * The service, characteristic and descriptor strings are public static but not final, so they
     * can be reassigned. The UUID fields below are final copies made at class initialization and
     * would not follow such a change.
     */
    public static String SAMPLE128_CHARACTERISTIC_WRITE = "000033f3-0000-1000-8000-00805f9b34fb";
    /**
     * UUID.fromString runs during static initialization and depends on the strings above being
     * assigned first, which the declaration order ensures. A malformed string would throw
     * IllegalArgumentException, which surfaces as ExceptionInInitializerError the first time any
     * member of this class is used.
     */
    public static final UUID SAMPLE128_UUID_SERVICE = UUID.fromString(SAMPLE128_SERVICE_CONFIG);
    /**
     * The receive UUID and the write UUID below are parsed from different strings, so
     * notifications and writes go to two separate characteristics within the same service.
     */
    public static final UUID SAMPLE128_UUID_CHARACTERISTIC_RECIVE = UUID.fromString(SAMPLE128_CHARACTERISTIC_RECIVE);
    public static final UUID SAMPLE128_UUID_CHARACTERISTIC_WRITE = UUID.fromString(SAMPLE128_CHARACTERISTIC_WRITE);

}

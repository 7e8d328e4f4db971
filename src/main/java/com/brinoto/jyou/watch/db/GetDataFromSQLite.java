/*
 * Builds SQL text and runs aggregate queries over the local step, sleep and heart tables for one
 * user id. The constructor turns the id into a quoted SQL literal in netUserId, and the instance
 * methods paste it into their where clauses. The static methods take the raw id and quote it
 * themselves. Time windows compare create_time as "yyyy-MM-dd HH:mm:ss" text, and the night
 * windows come from the "sleep_night" and "sleep_night_over" preferences. Each method closes its
 * cursor after reading it.
 */
package com.brinoto.jyou.watch.db;

import android.database.Cursor;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.UtilView;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class GetDataFromSQLite {

    /**
     * Shared handle from WatchDataBase.getInstance(). The static methods call getInstance()
     * directly instead.
     */
    private WatchDataBase baseDataBase;
    /**
     * sdf produces day strings and sdfYm month strings; both supply range bounds that are compared
     * as text against create_time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfYm = new SimpleDateFormat("yyyy-MM");
    /**
     * Only getDataCountList uses this field, resetting it to its query date on each call; the
     * other methods build local calendars.
     */
    private Calendar calendar;

    /**
     * Holds the id already wrapped in single quotes, for example 'notlogin', so format strings
     * insert it with a bare %s.
     */
    private String netUserId;

    public GetDataFromSQLite(String netUserId) {
        baseDataBase = WatchDataBase.getInstance();
        calendar = Calendar.getInstance();
        // A null id throws NullPointerException at equals. An empty id maps to 'notlogin', so it
        // queries rows stored under that key.
        if (!netUserId.equals("")) {
            this.netUserId = "'" + escapeSql(netUserId) + "'";
            Log.d("date", "netUserId-->>>" + netUserId);
        } else {
            this.netUserId = "'notlogin'";
        }
    }

    // 转义单引号，使字符串可安全放入SQL的单引号字面量中
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside its literal: a'b becomes a''b. A null value
        // passes through as null.
        return value == null ? null : value.replace("'", "''");
    }

    public long[] getSleepData(Date date) {
        long[] sleepData = new long[3]; // 0 = 夜间睡眠时间；1 = 类型3的睡眠时间；2 = 类型1的睡眠时间
        // Slots 1 and 2 pair with type[1] and type[2]. type[0] = 2 is the night type, which is
        // queried separately below.
        int[] type = {2, 3, 1};

        String d1 = Utils.formatDateYmd(date) + " 00:00:00";
        String d2 = Utils.formatDateYmd(date) + " 23:59:00";
        String condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", d1, "create_time", d2);

        // 根据不同的睡眠事件获取对应的睡眠时间

        String sql;
        // Starting at 1 skips type 2 here, because slot 0 is filled by the night-window query and
        // not by a calendar-day sum.
        for (int i = 1; i < type.length; i++) {
            sql = String.format("select sum(%s) from %s where %s = %d and %s and %s = %s; ",
                    "sleep_time", "sleep", "sleep_type", type[i], condition, "net_user_id", netUserId);
            Log.d("---> The select sql:" + sql);
            Cursor c = baseDataBase.rawQuery(sql);
            // sum() returns one row even when no rows match, so moveToNext succeeds and the slot
            // takes that row's value.
            if (c.moveToNext()) {
                sleepData[i] = c.getLong(0);
            }
            c.close();
        }

        // 获取前一晚入睡时间到当天睡眠结束时间之间的夜间睡眠

        Calendar calendar = Calendar.getInstance();
        // The wall-clock day and hour are read before calendar is moved to date, because the
        // branch below compares the requested day with the real today.
        String today = Utils.formatDateYmd(calendar.getTime());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        calendar.setTime(date);
        String queryDayStr = Utils.formatDateYmd(calendar.getTime());
        // Preferences hold "HH:mm", so ":00" completes the seconds. With bedtime 22:00 and wake
        // 08:00, querying day D covers D-1 22:00:00 to D 08:00:00. Asked for today from the bedtime
        // hour on, it covers tonight, D 22:00:00 to D 23:59:59, as getSleepTimeOfToday does.
        String t2 = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night_over") + ":00";
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        String t1 = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night") + ":00";
        if (queryDayStr.equals(today) && hour >= Utils.getHHmmHour("sleep_night")) {
            t1 = queryDayStr + " " + PreferenceManager.getString("sleep_night") + ":00";
            t2 = queryDayStr + " 23:59:59";
        }
        condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", t1, "create_time", t2);
        // Locale.US keeps %d as ASCII digits whatever the device locale.
        sql = String.format(Locale.US,
                "select sum(%s) from %s where %s = %d and %s and %s = %s", "sleep_time", "sleep",
                "sleep_type", 2, condition, "net_user_id", netUserId);
        Log.d("---> The sleep select sql:" + sql);
        Cursor c = WatchDataBase.getInstance().rawQuery(sql);
        if (c != null && c.moveToNext()) {
            sleepData[0] = c.getInt(0);
        }
        c.close();
        return sleepData;
    }

    /**
     * Slots 0 to 2 receive the step, step target and calories sums over create_time from date's
     * day string to the string offset by one day. A bare "yyyy-MM-dd" string sorts before every
     * "yyyy-MM-dd HH:mm:ss" value of that same day.
     */
    public int[] getSportData(Date date) {

        int[] sportData = new int[4];

        String d1 = sdf.format(date);
        String d2 = UtilView.getDayStringFromDate(date, sdf, 1);

        String sql = String.format("select sum(%s),sum(%s),sum(%s) from %s where %s and %s = %s; ", "step_data",
                "step_target", "calories", "step", String.format(" %s >= '%s' and %s <= '%s' ", "create_time", d1,
                        "create_time", d2), "net_user_id", netUserId);
        Cursor c1 = baseDataBase.rawQuery(sql);
        if (c1.moveToNext()) {
            sportData[0] = c1.getInt(0);
            sportData[1] = c1.getInt(1);
            sportData[2] = c1.getInt(2);
        }
        c1.close();
        return sportData;
    }

    /**
     * Returns every heart row in the day range, oldest first, each as a map of the raw create_time
     * and heart_data strings. An empty range gives an empty list.
     */
    public ArrayList<HashMap<String, Object>> getSportHeartData(Date date) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        String d1 = sdf.format(date);
        String d2 = UtilView.getDayStringFromDate(date, sdf, 1);

        String condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", d1, "create_time", d2);
        String sql = String.format("select %s,%s from %s where %s  and %s = %s order by %s asc;",
                "create_time", "heart_data", "heart", condition, "net_user_id", netUserId, "create_time");

        Log.d(sql);
        Cursor c = baseDataBase.rawQuery(sql);
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("create_time", c.getString(0));
            map.put("heart_data", c.getString(1));
            list.add(map);
        }
        c.close();
        return list;
    }

    public List<ArrayList<HashMap<String, Object>>> getDataCountList(Date date1) {
        Date date = null;
        try {
            // date is date1 shifted by -1 through UtilView.getDayStringFromDate and then parsed
            // back.
            date = sdf.parse(UtilView.getDayStringFromDate(date1, sdf, -1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<ArrayList<HashMap<String, Object>>> lists = new ArrayList<ArrayList<HashMap<String, Object>>>();

        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so an offset of -(n - 1) days from
        // date lands on the Sunday that starts date's week.
        int n = calendar.get(Calendar.DAY_OF_WEEK);

        HashMap<String, Object> map;

        ArrayList<HashMap<String, Object>> stepDataByWeekList = new ArrayList<HashMap<String, Object>>();
        String sqlStep = String.format("select sum(%s) from %s ", "step_data", "step");

        ArrayList<HashMap<String, Object>> sleepDataByWeekList = new ArrayList<HashMap<String, Object>>();
        String sqlSleep = String.format("select sum(%s) from %s ", "sleep_time", "sleep");

        ArrayList<HashMap<String, Object>> stepDataByMonthList = new ArrayList<HashMap<String, Object>>();
        ArrayList<HashMap<String, Object>> sleepDataByMonthList = new ArrayList<HashMap<String, Object>>();

        String whereOfTime;
        String queryEndDay;
        String queryBeginDay;

        String timeByWeekString;
        String timeByMonthString;

        // Twelve rounds, newest first. Each round adds one weekly entry and one monthly entry for
        // steps and for sleep.
        for (int i = 0; i < 12; i++) {
            // Week i spans offsets -(n-1)-7i to -(n-1)-7i+7 from date. With n = 4 (Wednesday) and
            // i = 0, it runs from 3 days back to 4 days ahead.
            queryBeginDay = UtilView.getDayStringFromDate(date, sdf, -(n - 1) - i * 7);
            queryEndDay = UtilView.getDayStringFromDate(date, sdf, -(n - 1) - (i - 1) * 7);
            whereOfTime = String.format("where %s >= '%s' and %s <= '%s' and %s = %s; ", "create_time",
                    queryBeginDay, "create_time", queryEndDay, "net_user_id", netUserId);

            if (i == 0) {
                // The label is the week start's "dd" followed by "-dd" taken from index 7 of a
                // yyyy-MM-dd string. The newest week's label ends at date1; older weeks end at
                // offset -n-(i-1)*7, which is six days after their start.
                timeByWeekString = queryBeginDay.substring(8) + sdf.format(date1).substring(7);
            } else {
                timeByWeekString = queryBeginDay.substring(8)
                        + UtilView.getDayStringFromDate(date, sdf, -n - (i - 1) * 7).substring(7);
            }

            Cursor cStepByWeek = baseDataBase.rawQuery(sqlStep + whereOfTime);
            if (cStepByWeek.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("time", timeByWeekString);
                map.put("data", cStepByWeek.getLong(0));
                stepDataByWeekList.add(map);
            }
            cStepByWeek.close();

            // The sleep sums include every sleep_type, unlike the daily queries, which filter by
            // type.
            Cursor cSleepByWeek = baseDataBase.rawQuery(sqlSleep + whereOfTime);
            if (cSleepByWeek.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("time", timeByWeekString);
                map.put("data", cSleepByWeek.getLong(0));
                sleepDataByWeekList.add(map);
            }
            cSleepByWeek.close();

            // queryEndDay holds date1's month minus i and queryBeginDay the month after it, both
            // as "yyyy-MM". For i = 0 the range runs from date1's month string to the next month's
            // string.
            queryEndDay = UtilView.getMonthStringFromDate(date1, sdfYm, -i);
            queryBeginDay = UtilView.getMonthStringFromDate(date1, sdfYm, -(i - 1));
            whereOfTime = String.format("where %s >= '%s' and %s <= '%s' and %s = %s;", "create_time",
                    queryEndDay, "create_time", queryBeginDay, "net_user_id", netUserId);

            // The month label is the "MM" part, starting at index 5.
            timeByMonthString = queryEndDay.substring(5);

            Cursor cStepByMonth = baseDataBase.rawQuery(sqlStep + whereOfTime);
            if (cStepByMonth.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("time", timeByMonthString);
                map.put("data", cStepByMonth.getLong(0));
                stepDataByMonthList.add(map);
            }
            cStepByMonth.close();

            Cursor cSleepByMonth = baseDataBase.rawQuery(sqlSleep + whereOfTime);
            if (cSleepByMonth.moveToNext()) {
                map = new HashMap<String, Object>();
                map.put("time", timeByMonthString);
                map.put("data", cSleepByMonth.getLong(0));
                sleepDataByMonthList.add(map);
            }
            cSleepByMonth.close();

        }
        // Callers receive four lists in this fixed order: steps by week, steps by month, sleep by
        // week, sleep by month. Each holds up to twelve entries, newest first.
        lists.add(stepDataByWeekList);
        lists.add(stepDataByMonthList);
        lists.add(sleepDataByWeekList);
        lists.add(sleepDataByMonthList);
        return lists;
    }

    /**
     * Reads today's type-2 rows by the device clock, in ascending create_time, into Sleep objects.
     * The sleep type is derived from the sleep_time value through Utils.formatSleepState.
     */
    public ArrayList<Sleep> findSleepList(Date now) {
        ArrayList<Sleep> list = new ArrayList<Sleep>();
        Calendar calendar = Calendar.getInstance();

        String sqlStr;
        String d1 = Utils.formatDateYmd(calendar.getTime()) + " 00:00:00";
        String d2 = Utils.formatDateYmd(calendar.getTime()) + " 23:59:00";
        sqlStr = String.format("select *" + " from %s where %s = %s and %s >= '%s' and %s <='%s'" +
                " and %s = %d order by %s asc;", "sleep", "net_user_id", netUserId,
                "create_time", d1, "create_time", d2, "sleep_type", 2, "create_time");
        Cursor c = baseDataBase.rawQuery(sqlStr);

        while (c.moveToNext()) {

            Sleep sleep = new Sleep();

            sleep.setSleepTime(c.getInt(c.getColumnIndex("sleep_time")));
            sleep.setCreatTime(c.getString(c.getColumnIndex("create_time")));
            sleep.setSleepType(Utils.formatSleepState(c.getInt(c.getColumnIndex("sleep_time"))));

            list.add(sleep);
        }

        c.close();
        return list;
    }

    /**
     * This method, getFullSleepCount and getAwakeSleepCount split today's type-2 rows by
     * sleep_time. Light is at least SLEEP_LIGHTSLEEP_MIN and below SLEEP_LIGHTSLEEP_MAX, full is
     * at least MAX, and awake is below MIN, so the three ranges do not overlap.
     */
    public int getLightSleepCount() {
        String sql;
        int lightSleepTime = 0;

        Date now = new Date();
        String today = Utils.formatDateYmd(now);
        String t1 = today + " 00:00:00";
        String t2 = today + " 23:59:00";

        String condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", t1, "create_time", t2);
        String whereSleep = String.format(" %s >= '%s' and %s < '%s' ",
                "sleep_time", Constants.SLEEP_LIGHTSLEEP_MIN, "sleep_time", Constants.SLEEP_LIGHTSLEEP_MAX);
        sql = String.format(
                Locale.US,
                "select sum(%s) from %s where %s = %d and %s and %s and %s = %s; ",
                "sleep_time", "sleep", "sleep_type", 2, condition, whereSleep, "net_user_id",
                netUserId);


        Log.d("---> The select light sleep sql:" + sql);
        Cursor c = baseDataBase.rawQuery(sql);
        if (c.moveToNext()) {
            lightSleepTime = c.getInt(0);
        }
        c.close();
        return lightSleepTime;
    }

    public int getFullSleepCount() {
        String sql;
        int fullSleepTime = 0;

        Date now = new Date();
        String today = Utils.formatDateYmd(now);
        String t1 = today + " 00:00:00";
        String t2 = today + " 23:59:00";

        String condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", t1, "create_time", t2);
        String whereSleep = String.format(" %s >= '%s' ",
                "sleep_time", Constants.SLEEP_LIGHTSLEEP_MAX);
        sql = String.format(Locale.US,
                "select sum(%s) from %s where %s = %d and %s and %s and %s = %s;",
                "sleep_time", "sleep", "sleep_type", 2, condition,
                whereSleep, "net_user_id", netUserId);


        Log.d("---> The select full sleep sql:" + sql);
        Log.d("sleep", "sleep all-->>" + sql);
        Cursor c = baseDataBase.rawQuery(sql);
        if (c.moveToNext()) {
            fullSleepTime = c.getInt(0);
        }
        c.close();
        return fullSleepTime;
    }

    public int getAwakeSleepCount() {
        String sql;
        int awakeSleepTime = 0;

        Date now = new Date();
        String today = Utils.formatDateYmd(now);
        String t1 = today + " 00:00:00";
        String t2 = today + " 23:59:00";

        String condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", t1, "create_time", t2);
        String whereSleep = String.format(" %s < '%s' ",
                "sleep_time", Constants.SLEEP_LIGHTSLEEP_MIN);
        sql = String.format(Locale.US,
                "select sum(%s) from %s where %s = %d and %s and %s and %s = %s;",
                "sleep_time", "sleep", "sleep_type", 2, condition,
                whereSleep, "net_user_id", netUserId);


        Log.d("---> The select full sleep sql:" + sql);
        Log.d("sleep", "sleep all-->>" + sql);
        Cursor c = baseDataBase.rawQuery(sql);
        if (c.moveToNext()) {
            awakeSleepTime = c.getInt(0);
        }
        c.close();
        return awakeSleepTime;
    }

    /**
     * Static form that quotes the raw id itself. Before the bedtime hour it sums the night that
     * ends at today's wake time; from that hour on, it sums bedtime to 23:59:59 today.
     */
    public static int getSleepTimeOfToday(String netUserId) {
        int sleepTime = 0;

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        String t1, t2;

        // With bedtime "22:00", hour 7 is below 22 and selects last night, while hour 23 selects
        // tonight.
        if (hour < Utils.getHHmmHour("sleep_night")) {
            t2 = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night_over") + ":00";
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            t1 = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night") + ":00";
        } else {
            t1 = Utils.formatDateYmd(calendar.getTime()) + " " + PreferenceManager.getString("sleep_night") + ":00";
            t2 = Utils.formatDateYmd(calendar.getTime()) + " 23:59:59";
        }

        String condition = String.format(" %s >= '%s' and %s <= '%s' ", "create_time", t1, "create_time", t2);

        String sql = String.format(
                Locale.US,
                "select sum(%s) from %s where %s = %d and %s and %s = '%s'",
                "sleep_time", "sleep", "sleep_type", 2, condition,
                "net_user_id", escapeSql(netUserId));
        Log.d("--->\u3000getSleepTimeOfToday sql today :" + sql);


        Cursor c = WatchDataBase.getInstance().rawQuery(sql);
        if (c.moveToNext()) {
            sleepTime = c.getInt(0);
        }
        c.close();
        return sleepTime;
    }

    /**
     * Sums today's type-3 rows up to 23:59:59. A null cursor or no matching rows leaves 0.
     */
    public static int getNoonTimeOfToday(String netUserId) {
        Date date = new Date();
        String t1 = Utils.formatDateYmd(date) + " 00:00:00";
        String t2 = Utils.formatDateYmd(date) + " 23:59:59";
        String sql = "select sum(sleep_time) from sleep where  net_user_id"
                + "='" + escapeSql(netUserId) + "'"
                + " and sleep_type"
                + "= " + 3
                + " and create_time>= '" + t1 + "'"
                + " and create_time<='" + t2 + "'";
        Cursor c = WatchDataBase.getInstance().rawQuery(sql);
        int napTime = 0;
        if (c != null) {
            if (c.moveToNext()) {
                napTime = c.getInt(0);
            }
            c.close();
        }
        return napTime;
    }

    /**
     * Same query as getNoonTimeOfToday, but for type 1, and its day window ends at 23:59:00.
     */
    public static int getBreakTimeOfToday(String netUserId) {
        Date date = new Date();
        String t1 = Utils.formatDateYmd(date) + " 00:00:00";
        String t2 = Utils.formatDateYmd(date) + " 23:59:00";
        String sql = "select sum(sleep_time) from sleep where  net_user_id"
                + "='" + escapeSql(netUserId) + "'" + " and sleep_type"
                + "= " + 1 + " and create_time"
                + ">= '" + t1 + "'" + " and create_time<='" + t2 + "'";
        Cursor c = WatchDataBase.getInstance().rawQuery(sql);
        int breakTime = 0;
        if (c != null) {
            if (c.moveToNext()) {
                breakTime = c.getInt(0);
            }
            c.close();
        }
        return breakTime;
    }

    /**
     * Sums rows of the given type between the caller's two create_time bounds, both inclusive. The
     * id and both bounds are quote-escaped here, and the netUserId field is not used.
     */
    public int getSiestaSleepCount(String netUserId, int type, String createTime, String createTimeTo) {
        String sql;
        int siestaTime = 0;

        sql = "select sum(sleep_time) from sleep where  net_user_id='" + escapeSql(netUserId) + "'"
                + " and sleep_type= " + type + " and create_time>= '"
                + escapeSql(createTime) + "'" + " and create_time<='"
                + escapeSql(createTimeTo) + "' order by create_time DESC;";

        Cursor c = baseDataBase.rawQuery(sql);
        Log.d("sleep", "nap sleep-->>" + sql);
        if (c.moveToNext()) {
            siestaTime = c.getInt(0);
        }
        Log.d("sleep", "SiestaSleep-->>" + siestaTime + " -->>" + "SiestaSleep-->>" + netUserId);
        c.close();
        return siestaTime;
    }

}

/*
 * Reports one visit per calendar day to the server. The report carries the phone's OS, brand,
 * model and SDK level, the firmware mode from Utils, and fixed package, brand and manufacturer
 * strings. The last reported day is kept in preferences under visit_record_time. The call is
 * skipped when that day equals today or when the firmware mode is empty.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 统计用户访问的数据。
 */
@SuppressLint("SimpleDateFormat")
public class VisitRecordThread extends Thread {

    /**
     * 这里做用户每天的第一次访问 。 用xml来存用上次访问的时间
     */
    @SuppressWarnings("static-access")
    @Override
    public void run() {
        String result;
        try {
            Log.e("---> Start Visit Record Thread.");
            // 判断是否同步过
            Calendar calendar = Calendar.getInstance();
            // Using a fixed pattern with Locale.US keeps the day key a plain digit string that
            // compares reliably whatever the device language.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String newDate = sdf.format(calendar.getTime());
            String oldDate = PreferenceManager.getString("visit_record_time");
            // 时间改变
            if (!newDate.equals(oldDate)) {
                String userId = PreferenceManager.getUserNetId();
                String phoneOS = "android";
                String phoneBrand = Build.BRAND;// 手机品牌
                String phoneModel = Build.MODEL;// 手机型号
                String packageName = "com.brinoto.braclet"; // 包名
                String brand = "jyou"; // 品牌
                String manufacture = "brinoto"; // 制造商
                String braceletMode = Utils.getFirmwareMode();// 手环型号
                String phoneVersion = String.valueOf(Build.VERSION.SDK_INT);// 手机系统版本
                // 手环型号不为空才上传
                if (!TextUtils.isEmpty(braceletMode)) {
                    result = BrinoToManager.addVisitRecord(userId, phoneOS, phoneBrand, phoneModel, packageName, brand,
                            manufacture, braceletMode, phoneVersion);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject jsb = new JSONObject(result);
                        int status = jsb.getInt("status");
                        if (status == 1) {
                            // The day is saved only on status 1, so a failed or empty response
                            // keeps the old value and lets the visit be sent again on a later run
                            // the same day.
                            PreferenceManager.saveString("visit_record_time", newDate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("--->>> e:" + e.toString());
        }
    }

}

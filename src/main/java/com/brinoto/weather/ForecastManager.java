/*
 * Fetches weather for a city ID and turns the JSON reply into Forecast objects. parseWeather picks
 * one of two paths from the static useBrinotoServerFlag. The BrinoToManager path builds a single
 * entry for today from a flat "heweather" object. The other path calls requestWeather and builds
 * today and tomorrow from "daily_forecast". Forecast.getDate reads the same flag to choose its
 * date pattern, so the flag must not change between parsing and reading dates. An empty reply
 * gives an empty list, and a JSON error keeps any entries added before it.
 */
package com.brinoto.weather;

import android.content.Context;
import android.text.TextUtils;

import com.brinoto.common.LogUtils;
import com.brinoto.jyou.watch.net.BrinoToManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForecastManager {
    /**
     * Plain mutable static shared with Forecast.getDate. A change affects every later parse and
     * every later date read.
     */
    public static boolean useBrinotoServerFlag = true;

    /**
     * Always returns a list, never null. Failures show up only as fewer entries.
     */
    public static List<Forecast> parseWeather(Context context , String cityID) {
        List<Forecast> result = new ArrayList<>();
        if (useBrinotoServerFlag) {
            String weatherJsonStr = BrinoToManager.getWeather(cityID);
            // A null or empty reply skips parsing and returns the empty list.
            if (!TextUtils.isEmpty(weatherJsonStr)) {
                LogUtils.e("---> weatherJsonStr :" + weatherJsonStr);
                try {
                    JSONObject weatherJsonObject = new JSONObject(weatherJsonStr);
                    int status = weatherJsonObject.getInt("status");
                    // Only status 1 counts as success. Any other status leaves the list empty.
                    if (status == 1) {
                        // Every field is read with getString, so a missing key throws before
                        // result.add and no entry is added.
                        JSONObject heweatherObject = weatherJsonObject.getJSONObject("heweather");

                        Forecast today = new Forecast();
                        today.setPm25(heweatherObject.getString("pm25"));
                        today.setQlty(heweatherObject.getString("qlty"));
                        today.setAqi(heweatherObject.getString("aqi"));
                        today.setDay(0);
                        today.setCtmp(heweatherObject.getString("currentTemp"));
                        today.setCode_d(heweatherObject.getString("dayWeather"));
                        today.setCode_n(heweatherObject.getString("nightWeather"));
                        // updateTime is stored as the date. While the flag is true, getDate parses
                        // it as yyyyMMddHH.
                        today.setDate(heweatherObject.getString("updateTime"));
                        today.setMin(heweatherObject.getString("lowTemp"));
                        today.setMax(heweatherObject.getString("highTemp"));
                        today.setUv(heweatherObject.getString("uv"));
                        result.add(today);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Requests zh-cn, matching getQlty, which recognises only Chinese quality labels.
            String weatherJsonStr = requestWeather(cityID, "zh-cn");
            if (!TextUtils.isEmpty(weatherJsonStr)) {
                LogUtils.e("---> weatherJsonStr :" + weatherJsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(weatherJsonStr);
                    JSONArray heWeather5Array = jsonObject.getJSONArray("HeWeather5");

                    // Only the first element of HeWeather5 is read.
                    JSONObject jsonObj = heWeather5Array.getJSONObject(0);

                    // These "0" defaults apply when the aqi block is absent. The Forecast getters
                    // then return 0, and getQlty returns level 0.
                    String pm25 = "0";
                    String qlty = "0";
                    String aqi = "0";
                    if (jsonObj.has("aqi")) {
                        pm25 = jsonObj.getJSONObject("aqi").getJSONObject("city").getString("pm25");
                        qlty = jsonObj.getJSONObject("aqi").getJSONObject("city").getString("qlty");
                        aqi = jsonObj.getJSONObject("aqi").getJSONObject("city").getString("aqi");
                    }

                    String ctmp = "0";
                    //当前气温
                    if (jsonObj.has("now")) {
                        ctmp = jsonObj.getJSONObject("now").getString("tmp");
                        LogUtils.e("---> ctmp :" + ctmp);
                    }

                    // daily_forecast is required. If it is missing, a JSONException leaves the
                    // list empty.
                    JSONArray dailyForecastArray = jsonObj.getJSONArray("daily_forecast");
                    //第一天数据
                    JSONObject dailyForecast0 = dailyForecastArray.getJSONObject(0);

                    Forecast today = new Forecast();
                    today.setPm25(pm25);
                    today.setQlty(qlty);
                    today.setAqi(aqi);
                    today.setDay(0);
                    today.setCtmp(ctmp);
                    today.setCode_d(dailyForecast0.getJSONObject("cond").getString("code_d"));
                    today.setCode_n(dailyForecast0.getJSONObject("cond").getString("code_n"));
                    today.setDate(dailyForecast0.getString("date"));
                    today.setMin(dailyForecast0.getJSONObject("tmp").getString("min"));
                    today.setMax(dailyForecast0.getJSONObject("tmp").getString("max"));
                    today.setUv(dailyForecast0.getString("uv"));
                    result.add(today);

                    //第二天数据
                    JSONObject dailyForecast1 = dailyForecastArray.getJSONObject(1);

                    Forecast tomorrow = new Forecast();
                    // Tomorrow reuses the pm25, qlty, aqi and ctmp values read once above, so both
                    // entries show the same air quality and current temperature.
                    tomorrow.setPm25(pm25);
                    tomorrow.setQlty(qlty);
                    tomorrow.setAqi(aqi);
                    tomorrow.setDay(1);
                    tomorrow.setCtmp(ctmp);
                    tomorrow.setCode_d(dailyForecast1.getJSONObject("cond").getString("code_d"));
                    tomorrow.setCode_n(dailyForecast1.getJSONObject("cond").getString("code_n"));
                    tomorrow.setDate(dailyForecast1.getString("date"));
                    tomorrow.setMin(dailyForecast1.getJSONObject("tmp").getString("min"));
                    tomorrow.setMax(dailyForecast1.getJSONObject("tmp").getString("max"));
                    tomorrow.setUv(dailyForecast1.getString("uv"));
                    result.add(tomorrow);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Appends key, city and lang as query parameters, in that order, and returns whatever
     * HttpManager.getRequest returns. For example, city "CN101" with "zh-cn" ends the URL with
     * "&city=CN101&lang=zh-cn".
     */
    private static String requestWeather(String cityID, String lang) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.heweather.com/v5/weather?");
        sb.append("key=").append("YOUR_HEWEATHER_API_KEY");
        sb.append("&city=").append(cityID);
        sb.append("&lang=").append(lang);
        return HttpManager.getRequest(sb.toString());
    }
}

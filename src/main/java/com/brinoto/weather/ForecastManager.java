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
     * Chooses the source for parseWeather and also the date pattern in Forecast.getDate. Changing
     * it while Forecast objects are held changes how their dates parse.
     */
    public static boolean useBrinotoServerFlag = true;

    /**
     * One source gives at most day 0; the other gives days 0 and 1. Returns an empty list on an
     * empty response or a missing field before the first item is added. A JSONException after that
     * returns only the first item.
     */
    public static List<Forecast> parseWeather(Context context , String cityID) {
        List<Forecast> result = new ArrayList<>();
        if (useBrinotoServerFlag) {
            String weatherJsonStr = BrinoToManager.getWeather(cityID);
            if (!TextUtils.isEmpty(weatherJsonStr)) {
                LogUtils.e("---> weatherJsonStr :" + weatherJsonStr);
                try {
                    JSONObject weatherJsonObject = new JSONObject(weatherJsonStr);
                    int status = weatherJsonObject.getInt("status");
                    // Any status other than 1 gives an empty list.
                    if (status == 1) {
                        JSONObject heweatherObject = weatherJsonObject.getJSONObject("heweather");

                        Forecast f1 = new Forecast();
                        f1.setPm25(heweatherObject.getString("pm25"));
                        f1.setQlty(heweatherObject.getString("qlty"));
                        f1.setAqi(heweatherObject.getString("aqi"));
                        f1.setDay(0);
                        f1.setCtmp(heweatherObject.getString("currentTemp"));
                        f1.setCode_d(heweatherObject.getString("dayWeather"));
                        f1.setCode_n(heweatherObject.getString("nightWeather"));
                        // updateTime is stored as the date, so it must fit the yyyyMMddHH pattern
                        // Forecast uses for this source.
                        f1.setDate(heweatherObject.getString("updateTime"));
                        f1.setMin(heweatherObject.getString("lowTemp"));
                        f1.setMax(heweatherObject.getString("highTemp"));
                        f1.setUv(heweatherObject.getString("uv"));
                        result.add(f1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String weatherJsonStr = requestWeather(cityID, "zh-cn");
            if (!TextUtils.isEmpty(weatherJsonStr)) {
                LogUtils.e("---> weatherJsonStr :" + weatherJsonStr);
                try {
                    JSONObject jsonObject = new JSONObject(weatherJsonStr);
                    JSONArray heWeather5Array = jsonObject.getJSONArray("HeWeather5");

                    // Only the first entry of the array is read.
                    JSONObject jsonObj = heWeather5Array.getJSONObject(0);

                    // These defaults apply when there is no aqi block. qlty "0" maps to level 0 in
                    // Forecast.getQlty.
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

                    JSONArray dailyForecastArray = jsonObj.getJSONArray("daily_forecast");
                    //第一天数据
                    JSONObject dailyForecast0 = dailyForecastArray.getJSONObject(0);

                    Forecast f1 = new Forecast();
                    // Air quality and current temperature are shared by both days; only the
                    // daily_forecast fields differ.
                    f1.setPm25(pm25);
                    f1.setQlty(qlty);
                    f1.setAqi(aqi);
                    f1.setDay(0);
                    f1.setCtmp(ctmp);
                    f1.setCode_d(dailyForecast0.getJSONObject("cond").getString("code_d"));
                    f1.setCode_n(dailyForecast0.getJSONObject("cond").getString("code_n"));
                    f1.setDate(dailyForecast0.getString("date"));
                    f1.setMin(dailyForecast0.getJSONObject("tmp").getString("min"));
                    f1.setMax(dailyForecast0.getJSONObject("tmp").getString("max"));
                    f1.setUv(dailyForecast0.getString("uv"));
                    result.add(f1);

                    //第二天数据
                    JSONObject dailyForecast1 = dailyForecastArray.getJSONObject(1);

                    Forecast f2 = new Forecast();
                    f2.setPm25(pm25);
                    f2.setQlty(qlty);
                    f2.setAqi(aqi);
                    f2.setDay(1);
                    f2.setCtmp(ctmp);
                    f2.setCode_d(dailyForecast1.getJSONObject("cond").getString("code_d"));
                    f2.setCode_n(dailyForecast1.getJSONObject("cond").getString("code_n"));
                    f2.setDate(dailyForecast1.getString("date"));
                    f2.setMin(dailyForecast1.getJSONObject("tmp").getString("min"));
                    f2.setMax(dailyForecast1.getJSONObject("tmp").getString("max"));
                    f2.setUv(dailyForecast1.getString("uv"));
                    result.add(f2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * cityID and lang are appended as given. The response string is returned as is.
     */
    private static String requestWeather(String cityID, String lang) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.heweather.com/v5/weather?");
        sb.append("key=").append("YOUR_HEWEATHER_API_KEY");
        sb.append("&city=").append(cityID);
        sb.append("&lang=").append(lang);
        String responseJson = HttpManager.getRequest(sb.toString());
        return responseJson;
    }
}

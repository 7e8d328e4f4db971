/*
 * Reads city data from the app's bundled assets. queryByName scans a comma-separated asset line by
 * line and returns every city whose English name (ignoring case) or Chinese name contains the
 * query. loadAssetFile returns a whole asset decoded as UTF-8. The two static methods share no
 * state. Both swallow read failures, so queryByName returns the cities gathered before the failure
 * and loadAssetFile returns an empty string.
 */
package com.brinoto.weather;

import android.content.Context;

import com.brinoto.jyou.watch.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息工具类：按名称查询城市列表、读取资源文件
 */

public class CityManager {

    /**
     * Returns a list, never null. For query "bei", a line "1,Beijing,北京,China" matches through
     * "beijing". An empty query matches every four-field line, because contains("") is true. A
     * null query throws on the first four-field line, and the catch returns the list as it stands.
     */
    public static List<City> queryByName(Context context, String cityName) {
        List<City> result = new ArrayList<>();
        InputStream in = null;

        try {
            in = context.getAssets().open("citys.txt");
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader br = new BufferedReader(isr);
            String line;
            // The reader uses the platform default charset, unlike loadAssetFile, which decodes
            // explicitly as UTF-8.
            while ((line = br.readLine()) != null) {
                // 每行格式：id,英文名,中文名,国家
                String[] fields = line.split(",");
                // Lines with missing or extra columns are skipped silently. split drops trailing
                // empty fields, so "1,Beijing,北京," gives three fields and is skipped.
                if (fields.length == 4) {
                    String id = fields[0];
                    String cityEn = fields[1];
                    String cityZh = fields[2];
                    String country = fields[3];
                    /**
                     英文名不区分大小写，中文名或英文名包含查询名称即匹配
                     */
                    if (cityEn.toLowerCase().contains(cityName.toLowerCase()) || cityZh.contains(cityName)) {
                        City city = new City();
                        city.setId(id);
                        city.setCityEn(cityEn);
                        city.setCityZh(cityZh);
                        city.setCountry(country);
                        Log.d("---> search item:" + city.toString());
                        result.add(city);
                    }
                }
            }
            // On the normal path the reader chain is closed here. When an exception skips these
            // calls, the finally block's close of the stream is the only one.
            br.close();
            isr.close();
            in.close();
        } catch (Exception e) {

        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }

    /**
     * Sizes the buffer from available() and fills it with a single read call. Returns "" when the
     * asset cannot be opened or read.
     */
    public static String loadAssetFile(Context context, String assetName) {
        String jsonStr = "";
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            int len = in.available();
            byte[] b = new byte[len];
            in.read(b, 0, b.length);
            jsonStr = new String(b, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {

                }
            }
        }
        return jsonStr;
    }

}

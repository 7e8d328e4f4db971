/*
 * Holds one day of weather as raw strings filled in by ForecastManager and exposes them as
 * numbers. Each numeric getter parses its string with Integer.parseInt and returns 0 when the
 * value is null or not an integer, so 0 stands for both a real zero and bad data. getQlty maps six
 * Chinese air-quality labels to levels 1 to 6. getDate turns the date string into epoch seconds,
 * using the pattern chosen by ForecastManager.useBrinotoServerFlag.
 */
package com.brinoto.weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Forecast {
    /**
     * ForecastManager sets 0 for today and 1 for tomorrow. getDate does not use it.
     */
    private int day;    //是第几天

    /**
     * Raw date text. getDate parses it with the pattern the server flag selects.
     */
    private String date;

    /**
     * Day condition code. code_n below holds the night code. Both stay strings until read.
     */
    private String code_d;//天气状况代码

    private String code_n;//天气状况代码

    /**
     * Minimum and maximum temperatures as text. getMin and getMax parse them.
     */
    private String min;

    private String max;

    /**
     * Chinese air-quality label. For example, "良" becomes level 2 in getQlty.
     */
    private String qlty;

    private String pm25;

    private String aqi;

    private String uv;

    /**
     * Current temperature. ForecastManager copies the same value into every day's entry.
     */
    private String ctmp;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Returns epoch seconds, parsed in GMT. The pattern follows
     * ForecastManager.useBrinotoServerFlag, which must match the source the date came from. A
     * mismatch or a null date returns 0. A day-only value gives midnight GMT, and the next day
     * adds 86400.
     */
    public long getDate() {
        long ts = 0;
        try {
            SimpleDateFormat sdf;
            if (ForecastManager.useBrinotoServerFlag){
                sdf = new SimpleDateFormat("yyyyMMddHH");
            }else{
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            // Parsing in GMT keeps the result independent of the device's time zone. Any other
            // zone would shift the timestamp by that zone's offset.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date d = sdf.parse(date);
            // getTime gives milliseconds, so 1,500,000,000,000 ms becomes 1,500,000,000 s.
            ts = d.getTime()/ 1000;
        } catch (Exception e) {

        }
        return ts;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * "100" gives 100. "100a", " 100" (with a leading space) and null all give 0.
     */
    public int getCode_d() {
        int result = 0;
        try {
            result = Integer.parseInt(code_d);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setCode_d(String code_d) {
        this.code_d = code_d;
    }

    public int getCode_n() {
        int result = 0;
        try {
            result = Integer.parseInt(code_n);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setCode_n(String code_n) {
        this.code_n = code_n;
    }

    /**
     * A sign is accepted, so "-5" gives -5. A decimal such as "3.5" is not an integer and gives 0.
     */
    public int getMin() {
        int result = 0;
        try {
            result = Integer.parseInt(min);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public int getMax() {
        int result = 0;
        try {
            result = Integer.parseInt(max);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setMax(String max) {
        this.max = max;
    }

    /**
     * Matches the exact string for six labels. English labels, other text and null all give 0.
     */
    public int getQlty() {
        int level = 0;
        // The constant is the receiver of equals, so a null qlty is handled without a
        // NullPointerException.
        if ("优".equals(qlty)) {
            level = 1;
        } else if ("良".equals(qlty)) {
            level = 2;
        } else if ("轻度污染".equals(qlty)) {
            level = 3;
        } else if ("中度污染".equals(qlty)) {
            level = 4;
        } else if ("重度污染".equals(qlty)) {
            level = 5;
        } else if ("严重污染".equals(qlty)) {
            level = 6;
        }

        return level;
    }

    public void setQlty(String qlty) {
        this.qlty = qlty;
    }

    /**
     * Returns 0 when the aqi block was absent and the parser's "0" default was stored.
     */
    public int getPm25() {
        int result = 0;
        try {
            result = Integer.parseInt(pm25);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setPm25(String pm25) {
        this.pm25 = pm25;
    }

    public int getUv() {
        int result = 0;
        try {
            result = Integer.parseInt(uv);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setUv(String uv) {
        this.uv = uv;
    }

    public int getAqi() {
        int result = 0;
        try {
            result = Integer.parseInt(aqi);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    /**
     * Returns 0 for a decimal reading such as "21.5".
     */
    public int getCtmp() {
        int result = 0;
        try {
            result = Integer.parseInt(ctmp);
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public void setCtmp(String ctmp) {
        this.ctmp = ctmp;
    }

    /**
     * ctmp is not included in this text.
     */
    @Override
    public String toString() {
        return "Forecast{" +
                "day=" + day +
                ", date='" + date + '\'' +
                ", code_d='" + code_d + '\'' +
                ", code_n='" + code_n + '\'' +
                ", min='" + min + '\'' +
                ", max='" + max + '\'' +
                ", qlty='" + qlty + '\'' +
                ", pm25='" + pm25 + '\'' +
                ", aqi='" + aqi + '\'' +
                ", uv='" + uv + '\'' +
                '}';
    }
}

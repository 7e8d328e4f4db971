/*
 * Stores app settings and the signed-in user's profile in one private SharedPreferences file,
 * "JYou_data", through static helpers. init must run before any other method, because every helper
 * uses the preference field, which stays null until then. Each save opens an editor and commits it
 * synchronously, and each get returns a fixed default when the key is missing. User fields go
 * under user_* keys, and the photo is kept as a Base64 string under "image", which getUserInfo and
 * getImage decode.
 */
package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.brinoto.jyou.watch.model.bean.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class PreferenceManager {
    private static SharedPreferences preference = null;

    public static void init(Context context) {
        // Later calls keep the first instance, so a different context passed later changes
        // nothing.
        if (preference == null) {
            preference = context.getSharedPreferences("JYou_data", Context.MODE_PRIVATE);
        }
    }

    /**
     * Stores the account id, name and password; getUserInfo reads them back with null defaults.
     */
    public static void saveNetUsertoPreferences(String userNetId, String userName, String userPassword) {
        Editor editor = preference.edit();
        editor.putString("user_net_id", userNetId);
        editor.putString("user_password", userPassword);
        editor.putString("user_name", userName);
        editor.commit();
    }

    /**
     * Overwrites only the name; the stored id and password stay as they were.
     */
    public static void saveNetUsertoPreferences(String userName) {
        Editor editor = preference.edit();
        editor.putString("user_name", userName);
        editor.commit();
    }

    /**
     * 保存用户信息，包括联网和未联网
     */
    public static void saveUserInfotoPreferences(User user) {
        // Writes the profile fields but not the id, password or photo, which
        // saveNetUsertoPreferences and saveImage store.
        Editor editor = preference.edit();
        editor.putString("user_name", user.getUserName());
        editor.putString("user_nick_name", user.getUserNickName());
        editor.putString("user_email", user.getEmail());
        editor.putString("user_phone", user.getPhone());
        editor.putBoolean("user_sex", user.isSex());
        editor.putInt("user_age", user.getAge());
        editor.putInt("user_height", user.getHeight());
        editor.putInt("user_weight", user.getWeight());
        editor.putString("user_create_time", user.getCreateTime());

        editor.commit();
    }

    public static void saveString(String key, String value) {
        Editor editor = preference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key) {
        synchronized (key) {
            // A missing key reads as an empty string, unlike getUserInfo, which uses null for
            // missing strings.
            return preference.getString(key, "");
        }
    }

    public static void saveInt(String key, int value) {
        Editor editor = preference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveLong(String key, long value) {
        Editor editor = preference.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static int getInt(String key, int intValue) {
        synchronized (key) {
            return preference.getInt(key, intValue);
        }
    }

    /**
     * A missing key reads as 0, the same as getInt(key, 0).
     */
    public static int getInt(String key) {
        return preference.getInt(key, 0);
    }

    public static long getLong(String key) {
        return preference.getLong(key, 0);
    }

    /**
     * 获取HEX MAC-UUID
     */
    public static String getHEXMAC() {
        // Returns an empty string when nothing has been saved under this key.
        return getString("wechat_watch_mac_hex");
    }


    public static void saveBoolean(String key, Boolean flag) {
        Editor editor = preference.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        synchronized (key) {
            return preference.getBoolean(key, false);
        }
    }


    public static User getUserInfo() {
        User user = new User();
        // Missing strings come back null, the sex flag false and the numbers 0.
        user.setId(preference.getString("user_net_id", null));
        user.setPassword(preference.getString("user_password", null));
        user.setUserName(preference.getString("user_name", null));
        user.setUserNickName(preference.getString("user_nick_name", null));
        user.setEmail(preference.getString("user_email", null));
        user.setPhone(preference.getString("user_phone", null));
        user.setSex(preference.getBoolean("user_sex", false));
        user.setAge(preference.getInt("user_age", 0));
        user.setHeight(preference.getInt("user_height", 0));
        user.setWeight(preference.getInt("user_weight", 0));
        user.setCreateTime(preference.getString("user_create_time", null));

        String encodeString = preference.getString("image", "");
        byte[] photo = Base64.decode(encodeString.getBytes(), Base64.URL_SAFE);
        user.setPhoto(photo);
        return user;
    }

    public static String getUserNetId() {
        synchronized ("user_net_id") {
            return preference.getString(
                    "user_net_id", "");
        }
    }

    public static String getUserEmail() {
        synchronized ("user_email") {
            return preference.getString(
                    "user_email", "");
        }
    }

    public static void saveImage(byte[] picture) {
        try {
            Editor editor = preference.edit();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bytes are decoded, re-encoded as JPEG at quality 30, then Base64 with URL_SAFE,
            // the flag that getImage and getUserInfo decode with. If the bytes are not an image,
            // decodeByteArray returns null, the compress call throws, and the stored image is left
            // unchanged.
            Bitmap bitmap = BitmapFactory.decodeByteArray(picture, 0,
                    picture.length);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
            String encoded = new String(Base64.encode(
                    baos.toByteArray(), Base64.URL_SAFE));
            editor.putString("image", encoded);
            editor.commit();
            baos.close();
        } catch (Exception e) {

        }
    }

    public static Drawable getImage() {
        Drawable drawable = null;
        try {

            String encodeString = preference.getString("image", "");
            byte[] picture = Base64.decode(encodeString.getBytes(), Base64.URL_SAFE);
            ByteArrayInputStream bais = new ByteArrayInputStream(picture);

            // Any decoding failure leaves drawable null, and the caller gets null.
            drawable = Drawable.createFromStream(bais, "image");
            bais.close();
        } catch (Exception e) {
        }
        return drawable;
    }

    /**
     * A watch_name containing H10 hides heart rate whatever the flag says; any other name shows it
     * only when save_de_have_heart is true.
     */
    public static boolean isHeartHidden() {
        //判断是否H10
        boolean isH10 = preference.getString("watch_name", "").contains("H10");
        //判断是否有心率
        boolean haveHeart = preference.getBoolean("save_de_have_heart", false);
        //满足任一你就不显示心率
        return isH10 || !haveHeart;
    }
}

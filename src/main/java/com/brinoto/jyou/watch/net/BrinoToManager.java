/*
 * Wraps each remote call the watch app makes as a static method that fills a fresh list of form
 * fields and hands it, with a new POST request, to CommonHttpHelper.executeHttpPost. Account calls
 * (visits, login, registration, password reset, profile) go to one endpoint; sleep, heart, step
 * and weather calls go to a second; device authorisation uses two more. Most requests name the
 * server operation in the field "m". The only shared value read is JYouApplication.language. Every
 * method except getUserInfo returns the raw response string unparsed, leaving status checks to the
 * caller.
 */
package com.brinoto.jyou.watch.net;

import android.text.TextUtils;
import android.util.Base64;

import com.brinoto.common.CommonHttpHelper;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.MD5Utils;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * All members are static and the class has no fields, so calls need no instance and can come in
 * any order; each method waits for executeHttpPost to return its string.
 */
public class BrinoToManager {

    /**
     * Reports a visit with whatever phone and bracelet details are known. An argument is sent only
     * when TextUtils.isEmpty is false, so null and "" are both left out rather than sent blank.
     * With every argument null the body holds just m=AddVisitRecord; with only userId="42" it
     * holds m and userId.
     */
    public static String addVisitRecord(String userId, String phoneOS, String phoneBrand, String phoneModel, String packageName, String brand, String manufacture,
                                        String braceletMode, String phoneVersion) {
        // Each method builds its own HttpPost and field list, so two calls never share request
        // objects.
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // The "m" field selects the server operation on this endpoint and always goes first in the
        // body.
        nameValuePairs.add(new BasicNameValuePair("m", "AddVisitRecord"));
        if (!TextUtils.isEmpty(userId)) {
            nameValuePairs.add(new BasicNameValuePair("userId", userId));
        }
        if (!TextUtils.isEmpty(phoneOS)) {
            nameValuePairs.add(new BasicNameValuePair("phoneOS", phoneOS));
        }
        if (!TextUtils.isEmpty(phoneBrand)) {
            nameValuePairs.add(new BasicNameValuePair("phoneBrand", phoneBrand));
        }
        if (!TextUtils.isEmpty(phoneModel)) {
            nameValuePairs.add(new BasicNameValuePair("phoneModel", phoneModel));
        }
        if (!TextUtils.isEmpty(packageName)) {
            nameValuePairs.add(new BasicNameValuePair("packageName", packageName));
        }
        if (!TextUtils.isEmpty(brand)) {
            nameValuePairs.add(new BasicNameValuePair("brand", brand));
        }
        if (!TextUtils.isEmpty(manufacture)) {
            nameValuePairs.add(new BasicNameValuePair("manufacture", manufacture));
        }
        if (!TextUtils.isEmpty(braceletMode)) {
            nameValuePairs.add(new BasicNameValuePair("braceletMode", braceletMode));
        }
        if (!TextUtils.isEmpty(phoneVersion)) {
            nameValuePairs.add(new BasicNameValuePair("phoneVersion", phoneVersion));
        }
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Asks the server to start a password reset for the given name and email. The app language is
     * read from JYouApplication.language at call time, so it reflects any change made before the
     * call. No password is sent here; resetPassword carries the new one.
     */
    public static String requestResetPassword(String name, String email) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "RequestResetPassword"));
        nameValuePairs.add(new BasicNameValuePair("userName", name));
        nameValuePairs.add(new BasicNameValuePair("userEmail", email));
        nameValuePairs.add(new BasicNameValuePair("language", JYouApplication.language));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Asks the server to verify that the account with this id owns the given email, again passing
     * the current app language. The id is the server-side user id, the same value getUserInfo and
     * update send as "id".
     */
    public static String requestVerifyEmailOwner(String id, String email) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "RequestVerifyEmailOwner"));
        nameValuePairs.add(new BasicNameValuePair("id", id));
        nameValuePairs.add(new BasicNameValuePair("userEmail", email));
        nameValuePairs.add(new BasicNameValuePair("language", JYouApplication.language));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Sets a new password for the account matched by name and email.
     */
    public static String resetPassword(String name, String email, String password) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "ResetPassword"));
        nameValuePairs.add(new BasicNameValuePair("userName", name));
        nameValuePairs.add(new BasicNameValuePair("userEmail", email));
        // The plain password goes through MD5Utils.getResult before sending, the same transform
        // LoginUser, insertUser and update apply, so stored and login values are produced the same
        // way.
        nameValuePairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(password)));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Checks whether an email is already registered; the body is identical to
     * verifyUser("VerifyEmail", "userEmail", email).
     */
    public static String isExistByEmail(String email) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "VerifyEmail"));
        nameValuePairs.add(new BasicNameValuePair("userEmail", email));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Checks whether a user name is taken; the body is identical to verifyUser("VerifyUserName",
     * "userName", userName).
     */
    public static String isExistByUserName(String userName) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "VerifyUserName"));
        nameValuePairs.add(new BasicNameValuePair("userName", userName));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Logs in by email. The password is forwarded exactly as given, with no MD5Utils call here, so
     * its form is the caller's choice; LoginUser below hashes its argument itself.
     */
    public static String LoginEmailUser(String email, String userPassword) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "LoginByEmail"));
        nameValuePairs.add(new BasicNameValuePair("userEmail", email));
        nameValuePairs.add(new BasicNameValuePair("userPassword", userPassword));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Logs in by user name, hashing the plain password with MD5Utils.getResult before sending, as
     * insertUser does when the account is created.
     */
    public static String LoginUser(String userName, String password) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "LoginByUserName"));
        nameValuePairs.add(new BasicNameValuePair("userName", userName));
        nameValuePairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(password)));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Fetches one user's profile and maps the JSON reply onto a new User. The result is never
     * null: a null reply, a status other than 1, or any exception while parsing leaves or resets
     * it to a blank User, so the return value alone does not tell these cases apart.
     */
    public static User getUserInfo(String userNetId) {
        User user = new User();
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "GetUser"));
        nameValuePairs.add(new BasicNameValuePair("id", userNetId));
        String userInfoJson = CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
        if (userInfoJson != null) {
            try {
                JSONObject jsb = new JSONObject(userInfoJson);
                // getInt throws if status is missing or not numeric, and the catch below then
                // yields a blank User.
                int status = jsb.getInt("status");
                if (status == 1) {
                    // The "user" value is read as a string and parsed again, which works whether
                    // the server nests the profile as an object or as JSON-encoded text.
                    String jsbUser = jsb.getString("user");
                    JSONObject jsonObj = new JSONObject(jsbUser);
                    user.setUserName(jsonObj.getString("userName"));
                    user.setPassword(jsonObj.getString("userPassword"));
                    user.setUserNickName(jsonObj.getString("nickName"));
                    user.setEmail(jsonObj.getString("email"));
                    user.setPhone(jsonObj.getString("phone"));
                    // Only a sex code of exactly 1 becomes true; 0, 2 or any other number becomes
                    // false. update sends the reverse mapping, true as "1" and false as "0".
                    user.setSex(jsonObj.getInt("sex") == 1);
                    user.setAge(jsonObj.getInt("age"));
                    user.setHeight(jsonObj.getInt("height"));
                    user.setWeight(jsonObj.getInt("weight"));
                    // The photo arrives as URL-safe Base64 text and is decoded with the same flag
                    // update uses to encode it, so the bytes round-trip.
                    user.setPhoto(Base64.decode(jsonObj.getString("photo"), Base64.URL_SAFE));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, such as a missing key or bad Base64, replaces the partly filled
                // user with a fresh one. Fields already set before the failure are dropped rather
                // than returned half-complete.
                user = new User();
            }
        }
        return user;
    }

    /**
     * Registers a new account. The password is hashed with MD5Utils.getResult before sending. The
     * creation time is passed as the User already holds it; this method does not set it.
     */
    public static String insertUser(User user) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "AddNetUser"));
        nameValuePairs.add(new BasicNameValuePair("userName", user.getUserName()));
        nameValuePairs.add(new BasicNameValuePair("nickName", user.getUserNickName()));
        nameValuePairs.add(new BasicNameValuePair("userEmail", user.getEmail()));
        nameValuePairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(user.getPassword())));
        nameValuePairs.add(new BasicNameValuePair("userCreateTime", user.getCreateTime()));
        // A fixed organisation id sent with every new registration; no caller value can change it.
        nameValuePairs.add(new BasicNameValuePair("userOrgId", "ORGA11111111111111111111111111111111"));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Uploads the full profile for the user with user.getId(). Every field is sent each time, so
     * the server receives the whole record, not just changed values. The photo must be non-null,
     * because both the log line and the Base64 encoding read it.
     */
    public static String update(User user) {
        Log.d("bool", "netUserId:-->>" + user.getId() + "   userName:-->" + user.getUserName() + "  user.getUserNickName:-->>" + user.getUserNickName() +
                "   userEmail:-->>>" + user.getEmail() + "   userSex:-->" + user.isSex() +
                "  user.age-->>>>" + user.getAge() + "   userHeight:==>>" + user.getHeight() + "   userWeight;;;" + user.getWeight() + "   userPhone:-->>"
                + user.getPhone() + "   userPhoto-->>" + user.getPhoto().toString() + "userPhotoType:-->>" + user.getPhotoType());
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "UpdateUser"));
        nameValuePairs.add(new BasicNameValuePair("id", user.getId()));
        nameValuePairs.add(new BasicNameValuePair("userName", user.getUserName()));
        nameValuePairs.add(new BasicNameValuePair("nickName", user.getUserNickName()));
        nameValuePairs.add(new BasicNameValuePair("userEmail", user.getEmail()));
        nameValuePairs.add(new BasicNameValuePair("userPassword", MD5Utils.getResult(user.getPassword())));
        // Numbers are sent as decimal text; a true sex flag becomes "1" and false becomes "0", the
        // coding getUserInfo reads back.
        nameValuePairs.add(new BasicNameValuePair("userSex", String.format("%d", user.isSex() ? 1 : 0)));
        nameValuePairs.add(new BasicNameValuePair("userAge", String.format("%d", user.getAge())));
        nameValuePairs.add(new BasicNameValuePair("userHeight", String.format("%d", user.getHeight())));
        nameValuePairs.add(new BasicNameValuePair("userWeight", String.format("%d", user.getWeight())));
        nameValuePairs.add(new BasicNameValuePair("userPhone", user.getPhone()));
        // Encoded URL-safe to match the decode in getUserInfo.
        nameValuePairs.add(new BasicNameValuePair("userPhoto", Base64.encodeToString(user.getPhoto(), Base64.URL_SAFE)));
        // The type is always sent as ".png"; the value from getPhotoType only appears in the log
        // above.
        nameValuePairs.add(new BasicNameValuePair("userPhotoType", ".png"));
        nameValuePairs.add(new BasicNameValuePair("isNetUser", String.format("%d", 1)));//1:网络用户
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Generic form of the existence checks, where the caller supplies both the operation name and
     * the field key. For example, verifyUser("VerifyUserName", "userName", "abc") builds exactly
     * the body of isExistByUserName("abc").
     */
    public static String verifyUser(String m, String nameValue, String emailOrUserName) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/api.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", m));
        nameValuePairs.add(new BasicNameValuePair(nameValue, emailOrUserName));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }


    /**
     * Uploads one sleep record to the data endpoint. sleepTime and sleepType are turned into text
     * with String.valueOf; the user id and creation time go as strings straight from the Sleep
     * object.
     */
    public static String addSleepInfo(Sleep sleep) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "AddSleep"));
        nameValuePairs.add(new BasicNameValuePair("userId", sleep.getNetUserId()));
        nameValuePairs.add(new BasicNameValuePair("createTime", sleep.getCreatTime()));
        nameValuePairs.add(new BasicNameValuePair("sleepTime", String.valueOf(sleep.getSleepTime())));
        nameValuePairs.add(new BasicNameValuePair("sleepType", String.valueOf(sleep.getSleepType())));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Requests one page of sleep records filtered by createTime. currentPage, pageRow and totalRow
     * are passed through as decimal text without checks, and the server interprets them.
     */
    public static String findLatestSleepInfo(String userNetId, String createTime, int currentPage, int pageRow, int totalRow) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "FindLatestSleep"));
        nameValuePairs.add(new BasicNameValuePair("userId", userNetId));
        // A null or empty createTime is replaced with Utils.getBeforeOneYear(), so this request
        // always carries a time value. The heart and step versions below have no such default and
        // send whatever they are given.
        if (null == createTime || "".equals(createTime)) {
            createTime = Utils.getBeforeOneYear();
        }
        nameValuePairs.add(new BasicNameValuePair("createTime", createTime));
        nameValuePairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
        Log.d("date", "createTime----->>" + createTime);
        Log.d("date", "findLatestSleepInfo----->>" + CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Requests a page of all sleep records for the user with no time filter, using the same paging
     * fields as findLatestSleepInfo.
     */
    public static String findAllSleepInfo(String userNetId, int currentPage, int pageRow, int totalRow) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "FindAllSleep"));
        nameValuePairs.add(new BasicNameValuePair("userId", userNetId));
        nameValuePairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }


    /**
     * Fetches sleep data for a user, sending only the user id.
     */
    public static String getSleepInfo(String userNetId) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "GetSleep"));
        nameValuePairs.add(new BasicNameValuePair("userId", userNetId));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Uploads one heart record. Unlike the sleep and step uploads, the heart data goes as the
     * string getHeartRateData returns, with no conversion.
     */
    public static String addHeartInfo(Heart heart){
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "AddHeart"));
        nameValuePairs.add(new BasicNameValuePair("userId",heart.getNetUserId()));
        nameValuePairs.add(new BasicNameValuePair("createTime", heart.getCreatTime()));
        nameValuePairs.add(new BasicNameValuePair("heartData", heart.getHeartRateData()));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Time-filtered heart page request. createTime is sent unchanged, with no fallback like the
     * one in findLatestSleepInfo.
     */
    public static String findLatestHeartInfo(String userNetId,String createTime,int currentPage,int pageRow,int totalRow){
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "FindLatestHeart"));
        nameValuePairs.add(new BasicNameValuePair("userId",userNetId));
        nameValuePairs.add(new BasicNameValuePair("createTime",createTime));
        nameValuePairs.add(new BasicNameValuePair("currentPage",String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow",String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow",String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Pages through all heart records, matching findAllSleepInfo apart from the operation name.
     */
    public static String findAllHeartInfo(String userNetId, int currentPage, int pageRow, int totalRow) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "FindAllHeart"));
        nameValuePairs.add(new BasicNameValuePair("userId", userNetId));
        nameValuePairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Uploads one step record. Calories, step type, step count and the target (sent under the key
     * targetStep) are each turned into text with String.valueOf.
     */
    public static String addStep(Step step){
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "AddStep"));
        nameValuePairs.add(new BasicNameValuePair("userId", step.getNetUserId()));
        nameValuePairs.add(new BasicNameValuePair("createTime", step.getCreatTime()));
        nameValuePairs.add(new BasicNameValuePair("calories",String.valueOf(step.getCalories())));
        nameValuePairs.add(new BasicNameValuePair("stepType",String.valueOf(step.getStepType())));
        nameValuePairs.add(new BasicNameValuePair("stepData",String.valueOf(step.getStepData())));
        nameValuePairs.add(new BasicNameValuePair("targetStep",String.valueOf(step.getStepTarget())));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Changes the step count of a record already stored on the server, identified by netStepId for
     * user netUserId. Only the new total is sent; the record's time and other values are not
     * resent. The parameters take the user id first and the step id second, while the body lists
     * stepId first.
     */
    public static String updateStep(String netUserId,String netStepId,int step) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "UpdateStep"));
        nameValuePairs.add(new BasicNameValuePair("stepId", netStepId));
        nameValuePairs.add(new BasicNameValuePair("userId", netUserId));
        nameValuePairs.add(new BasicNameValuePair("stepData",String.valueOf(step)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Step counterpart of findLatestHeartInfo; createTime is sent as given.
     */
    public static String findLatestStepInfo(String userNetId,String createTime,int currentPage,int pageRow,int totalRow){
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m","FindLatestStep"));
        nameValuePairs.add(new BasicNameValuePair("userId",userNetId));
        nameValuePairs.add(new BasicNameValuePair("createTime",createTime));
        nameValuePairs.add(new BasicNameValuePair("currentPage",String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow",String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow",String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    public static String findAllStepInfo(String userNetId,int currentPage,int pageRow,int totalRow){
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m","FindAllStep"));
        nameValuePairs.add(new BasicNameValuePair("userId",userNetId));
        nameValuePairs.add(new BasicNameValuePair("currentPage",String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow",String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow",String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Generic time-filtered page request where the caller names the operation. With m set to
     * "FindLatestHeart" or "FindLatestStep" it builds the same body as the dedicated methods. With
     * "FindLatestSleep" it differs from findLatestSleepInfo only in not defaulting an empty
     * createTime.
     */
    public static String findPageByCreateTime(String m,String userNetId, String createTime, int currentPage, int pageRow, int totalRow) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", m));
        nameValuePairs.add(new BasicNameValuePair("userId", userNetId));
        nameValuePairs.add(new BasicNameValuePair("createTime", createTime));
        nameValuePairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Generic whole-history page request. With m set to "FindAllSleep", "FindAllHeart" or
     * "FindAllStep" it matches the dedicated findAll methods field for field.
     */
    public static String findAllPage(String m, String userNetId, int currentPage, int pageRow, int totalRow) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", m));
        nameValuePairs.add(new BasicNameValuePair("userId", userNetId));
        nameValuePairs.add(new BasicNameValuePair("currentPage", String.valueOf(currentPage)));
        nameValuePairs.add(new BasicNameValuePair("pageRow", String.valueOf(pageRow)));
        nameValuePairs.add(new BasicNameValuePair("totalRow", String.valueOf(totalRow)));
        return CommonHttpHelper.executeHttpPost(httpPost,nameValuePairs);
    }

    /**
     * Registers a device for authorisation at its own endpoint, with no "m" field. The MAC address
     * is sent as a decimal number from Long.toString, so a value of 0x1A2B is sent as "6699", not
     * as hex text with colons.
     */
    public static String authorizeMac(long mac, String manufacture) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/wechat/jauthorizeApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mac", Long.toString(mac)));
        nameValuePairs.add(new BasicNameValuePair("manufacture", manufacture));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Removes an authorisation using the same two fields as authorizeMac at a different endpoint.
     * Because the mac is formatted the same way, a device is named identically in both calls.
     */
    public static String delauthorizeMac(long mac, String manufacture) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/wechat/jdeleteAuthorizeApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mac", Long.toString(mac)));
        nameValuePairs.add(new BasicNameValuePair("manufacture", manufacture));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

    /**
     * Asks the data endpoint for weather at the given location. The location string is sent as is,
     * and the reply is returned unparsed.
     */
    public static String getWeather(String location) {
        HttpPost httpPost = new HttpPost("http://www.watch-server.example/qt/watchApi.action");
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("m", "GetWeather"));
        nameValuePairs.add(new BasicNameValuePair("location", location));
        return CommonHttpHelper.executeHttpPost(httpPost, nameValuePairs);
    }

}

package com.brinoto.jyou.watch.logic;

import android.content.Context;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import org.json.JSONObject;

/**
 * The account requests of BrinoToManager and what their replies mean. Every reply carries a status
 * (Constants.SUCCESS or an error number); a reply that is missing or not JSON counts as a failure.
 */
public class UserJsonParse {

	/**
	 * Asks the server whether a user name or an e-mail is taken: m is "VerifyUserName" or
	 * "VerifyEmail" and nameValue the field that carries the value. 1 taken, 0 free, -1 failed.
	 */
	public static int verifyEmailOrUserName(String m, String nameValue, String emailOrUserName) {
		int status = reply(BrinoToManager.verifyUser(m, nameValue, emailOrUserName)).optInt("status", -1);
		if (status == Constants.SUCCESS) {
			return 1;
		}
		if (status == Constants.DONOT_FIND_USERNAME || status == Constants.DONOT_FIND_EMAIN) {
			return 0;
		}
		return -1;
	}

	/** Registers the user; the new net id, or null when the server refused or was not reached. */
	public static String addUserToNet(User user) {
		JSONObject reply = reply(BrinoToManager.insertUser(user));
		return reply.optInt("status") == Constants.SUCCESS ? reply.optString("id", null) : null;
	}

	/**
	 * Logs in with the password as typed. On success the net id, name and password and then the
	 * user's profile are saved to the preferences.
	 */
	public static boolean userNameLogin(String userName, String password, Context context) {
		JSONObject reply = reply(BrinoToManager.LoginUser(userName, password));
		String netUserId = reply.optString("id", null);
		if (reply.optInt("status") != Constants.SUCCESS || netUserId == null) {
			return false;
		}
		PreferenceManager.saveNetUsertoPreferences(netUserId, userName, password);
		saveUserInfo(context);
		return true;
	}

	public static boolean isExistByUserName(String userName) {
		return reply(BrinoToManager.isExistByUserName(userName)).optInt("status") == Constants.SUCCESS;
	}

	/** Saves the logged-in user's profile as the server holds it; nothing when it cannot be had. */
	public static void saveUserInfo(Context context) {
		User user = BrinoToManager.getUserInfo(PreferenceManager.getUserNetId());
		if (user.getUserName() != null) {
			PreferenceManager.saveUserInfotoPreferences(user);
			if (user.getPhoto().length > 0) {
				PreferenceManager.saveImage(user.getPhoto());
			}
		}
	}

	private static JSONObject reply(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			// null (no reply) or not JSON
			return new JSONObject();
		}
	}
}

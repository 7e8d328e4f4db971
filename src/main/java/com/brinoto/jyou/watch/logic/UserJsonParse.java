package com.brinoto.jyou.watch.logic;

import android.content.Context;
import com.brinoto.jyou.watch.model.bean.User;

public class UserJsonParse {

	public static int verifyEmailOrUserName(String m, String nameValue, String emailOrUserName) {
		return -1;
	}

	public static String addUserToNet(User user) {
		return null;
	}

	public static boolean userNameLogin(String userName, String password, Context context) {
		return false;
	}

	public static boolean isExistByUserName(String userName) {
		return false;
	}

	public static void saveUserInfo(Context context) {
	}
}

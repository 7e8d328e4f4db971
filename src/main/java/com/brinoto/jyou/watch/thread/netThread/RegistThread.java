/*
 * Registers a new account on a background thread by checking the user name, then the email, with
 * the server, and posting a User only when both checks pass. Each path sends exactly one message
 * code to the caller's Handler. A successful registration also stores the user and its server id
 * in preferences.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.os.Handler;

import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;

public class RegistThread extends Thread{
	private Context context;
	private Handler handler;
	private String userNameByRegist;
	private String passwordByRegist;
	private String emailByRegist;
	public RegistThread(Context context, Handler handler,
			String userNameByRegist, String passwordByRegist,
			String emailByRegist) {
		super();
		this.context = context;
		this.handler = handler;
		this.userNameByRegist = userNameByRegist;
		this.passwordByRegist = passwordByRegist;
		this.emailByRegist = emailByRegist;
	}
	@Override
	public void run() {
		super.run();
		// A result of 1 sends VERIFY_USERNAME_FAIL and -1 sends REQUEST_FAIL. Any other value
		// moves on to the email check, so the email request is made only after the user name
		// passes.
		int existUserName = UserJsonParse.verifyEmailOrUserName("VerifyUserName",
				"userName", userNameByRegist);
		if (existUserName==1) {
			handler.obtainMessage(Constants.VERIFY_USERNAME_FAIL).sendToTarget();// 用户名存在
		} else if (existUserName==-1) {
			handler.obtainMessage(Constants.REQUEST_FAIL).sendToTarget();
		} else {
			int isExistEmail = UserJsonParse.verifyEmailOrUserName("VerifyEmail",
					"userEmail", emailByRegist);
			if (isExistEmail==1) {
				handler.obtainMessage(Constants.VERIFY_EMAIL_FAIL).sendToTarget();
			} else if (isExistEmail==-1) {
				handler.obtainMessage(Constants.REQUEST_FAIL).sendToTarget();
			} else {
				User user = new User();
				user.setUserName(userNameByRegist);
				user.setEmail(emailByRegist);
				user.setPassword(passwordByRegist);
				user.setCreateTime(Utils.convertToDateString(Calendar.getInstance().getTime()));
				// A null id means the add failed, and nothing is saved locally, so preferences
				// change only after the server has returned an id.
				String netUserId = UserJsonParse.addUserToNet(user);
				if (netUserId==null) {
					handler.obtainMessage(Constants.ADD_USER_FAIL).sendToTarget();
				}else{
					PreferenceManager.saveUserInfotoPreferences(user);
					PreferenceManager.saveNetUsertoPreferences(netUserId, userNameByRegist, passwordByRegist);
					handler.obtainMessage(Constants.REGIST_SUCCESS).sendToTarget();
				}
			}
		}
	}
}

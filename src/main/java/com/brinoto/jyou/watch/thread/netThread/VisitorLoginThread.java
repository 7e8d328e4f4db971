/*
 * Logs in a visitor account named by the device IMEI, with the IMEI also used as the password. The
 * user info is saved only when the account exists and the login succeeds.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;

import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.utils.Utils;

public class VisitorLoginThread extends Thread{

	private Context context;
	
	public VisitorLoginThread(Context context){
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		String userName = Utils.getIMEI(context);
		boolean isExist = UserJsonParse.isExistByUserName(userName);
		if (isExist) {
			boolean isSuccess = UserJsonParse.userNameLogin(userName, userName, context);
			if (isSuccess) {
				UserJsonParse.saveUserInfo(context);
			}
		}
	}

}

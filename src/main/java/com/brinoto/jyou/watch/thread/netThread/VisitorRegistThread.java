/*
 * Creates a visitor account on the server from the device IMEI, but only when no server user id is
 * stored yet.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.text.TextUtils;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

import java.util.Calendar;

public class VisitorRegistThread extends Thread{

	private Context context;
	
	public VisitorRegistThread(Context context){
		this.context = context;
	}
	
	@Override
	public void run() {
		super.run();
		String netUserId = PreferenceManager.getUserNetId();
		if (TextUtils.isEmpty(netUserId)) {
			int flag = UserJsonParse.verifyEmailOrUserName("VerifyUserName", 
					"userName", Utils.getIMEI(context));
			// Registration runs only when the check returns 0, and any nonzero result skips it.
			// The IMEI serves as both user name and password, and the email is the IMEI followed
			// by @visitor.com. The id returned by addUserToNet is not used here.
			if (flag==0) {
				//用imei 注册自动游客的账号
				User user = new User();
				user.setUserName(Utils.getIMEI(context));
				user.setEmail(Utils.getIMEI(context)+"@visitor.com");
				user.setPassword(Utils.getIMEI(context));
				user.setUserNickName(context.getString(R.string.default_visitor));
				user.setCreateTime(Utils.convertToDateString(Calendar.getInstance().getTime()));
				UserJsonParse.addUserToNet(user);
			}
		}
	}

}

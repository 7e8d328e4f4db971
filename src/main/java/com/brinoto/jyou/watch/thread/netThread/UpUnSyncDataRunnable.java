/*
 * Logs the stored user in again, then uploads the step, sleep and heart records that the database
 * reports as not yet uploaded for the given server user id. A failed login clears the stored net
 * id and user info and opens the login screen instead. A successful login walks the three lists in
 * that order, writes each server-assigned id back to its local row, marks the row synced, and then
 * posts UPLOADER_DATA_SUCCESS to the handler.
 */
package com.brinoto.jyou.watch.thread.netThread;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.login.LoginActivity;
import com.brinoto.jyou.watch.db.WatchDataBaseHelp;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.model.entry.Heart;
import com.brinoto.jyou.watch.model.entry.Sleep;
import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.net.BrinoToManager;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;

import java.util.List;

import org.json.JSONObject;

public class UpUnSyncDataRunnable implements Runnable{

	private Context context;
	private Handler handler;
	private String netUserId;
	
	public UpUnSyncDataRunnable(Context context,String netUserId,Handler handler){
		this.netUserId = netUserId;
		this.context = context;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Nothing runs when no server id is stored. The login uses the saved user, while the
		// queries use the netUserId passed to the constructor.
		if (!"".equals(PreferenceManager.getUserNetId())) {
			User user = PreferenceManager.getUserInfo();
			Log.d("ii", "user UpUnSyn--->>>user-->>"+user.getUserName());
			boolean flag = UserJsonParse.userNameLogin(user.getUserName(), user.getPassword(), context);
			Log.d("ii", "flag---->>>UpUnsyn-->>"+flag);
			if (!flag) {
				Toast.makeText(context, R.string.password_error, Toast.LENGTH_SHORT).show();
				// Clearing the stored net id and saving an empty User drops the saved credentials
				// before the login screen is shown.
				PreferenceManager.saveString("user_net_id", "");// 清除网络id
				User emptyUser = new User();
				PreferenceManager.saveUserInfotoPreferences(emptyUser);
				Intent intent = new Intent(context,
						LoginActivity.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is
				// started from a context that is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				//自动登录成功后,同步数据
				Log.d("JYouNormalDataSyncService>>>>>>>>>>>", "上传");
				try {
					List<Step> stepListByNetUserId = WatchDataBaseHelp.findNotUploadStep(netUserId);
					//上传新增的步数
					Log.d("aaron", "----> up sync step");	
					for (int i = 0; i < stepListByNetUserId.size(); i++) {
						Step step = stepListByNetUserId.get(i);
						String jsonStr = BrinoToManager.addStep(step);
						// A row is updated only when the response parses with status 1. A null
						// response or any other status leaves the row untouched and moves on to
						// the next record.
						if (jsonStr != null) {
							JSONObject jb = new JSONObject(jsonStr);
							int status = jb.getInt("status");
							if (status == 1) {// 添加步数成功
								String netStepId = jb.getString("id");
								WatchDataBaseHelp.updateNetStepIdById(netStepId, step.getStepId());
								WatchDataBaseHelp.updateStepSyncById(step.getStepId());
							}
						}
					}
					
					List<Sleep> notUploadSleepList = WatchDataBaseHelp.findNotUploadSleep(netUserId);
					Log.d("aaron", "----> up sync sleep-->>"+notUploadSleepList);
					for (int i = 0; i < notUploadSleepList.size(); i++) {
						Sleep sleep = notUploadSleepList.get(i);
						String response = BrinoToManager.addSleepInfo(sleep);
						Log.d("aaron", "----> up sync sleepList-->>>"+response);
						if (response != null) {
							JSONObject jb = new JSONObject(response);
							int status = jb.getInt("status");
							if (status == 1) {// 添加睡眠成功
								String netSleepId = jb.getString("id");
								WatchDataBaseHelp.updateNetSleepIdById(netSleepId, sleep.getSleepId());
								WatchDataBaseHelp.updateSleepSyncById(sleep.getSleepId());
							}
						}
					}
					
					List<Heart> notUploadHeartList = WatchDataBaseHelp.findNotUploadHeart(netUserId);
					Log.d("aaron", "----> up sync heart-->>"+notUploadHeartList);
					for (int i = 0; i < notUploadHeartList.size(); i++) {
						Heart heart = notUploadHeartList.get(i);
						String response = BrinoToManager.addHeartInfo(heart);
						Log.d("aaron", "----> up sync heartList-->>>"+response);
						if (response != null) {
							JSONObject jb = new JSONObject(response);
							int status = jb.getInt("status");
							if (status == 1) {// 添加心率成功
								String netHeartId = jb.getString("id");
								WatchDataBaseHelp.updateNetHeartIdById(netHeartId, heart.getHeartRateId());
								WatchDataBaseHelp.updateHeartSyncById(heart.getHeartRateId());
							}
						}
					}
					// Reaching this line means all three loops finished. Any exception, such as
					// malformed JSON in one response, jumps to the catch and skips both the
					// remaining records and this success message.
					handler.obtainMessage(Constants.UPLOADER_DATA_SUCCESS).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}

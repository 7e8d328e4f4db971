/*
 * Builds a Step record for the logged-in user from a step count and a time, then hands it to
 * WatchDataBaseHelp.saveOrUpdateStepByCreateTime, which keeps one row per user per day.
 */
package com.brinoto.jyou.watch.db;

import android.text.TextUtils;

import com.brinoto.jyou.watch.model.entry.Step;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;

public class StepDBManager {
	public static void saveOrUpdateStep(int currentStep, String currentTime) {
		String netUserId = PreferenceManager.getUserNetId();
		if (!TextUtils.isEmpty(netUserId)) {
			Step step = new Step();
			step.setCreatTime(currentTime);
			step.setStepData(currentStep);
			// A missing goal_step preference stores a target of 0.
			int goalStep = PreferenceManager.getInt("goal_step", 0);
			step.setStepTarget(goalStep);
			step.setStepType(2);
			step.setCalories(Utils.StepToCalo(currentStep));
			step.setSync(false);
			step.setNetUserId(netUserId);
			WatchDataBaseHelp.saveOrUpdateStepByCreateTime(step);
		} else {
			Log.d("The user did not login");
		}
	}

}

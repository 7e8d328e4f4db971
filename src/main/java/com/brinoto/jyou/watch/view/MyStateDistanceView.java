package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.common.CommonUtil;
import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.utils.PreferenceManager;

/**
 * Draws today's distance, worked out from the step count, in a ring with the distance icon: in
 * km, or in miles when english_unit_switch is on.
 */
public class MyStateDistanceView extends StepFigureView {

	public MyStateDistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int iconId() {
		return R.drawable.sport_monitor_distance_icon_on;
	}

	/**
	 * Read on every draw, so a unit changed in the settings shows on the next redraw. The same text
	 * as the fragment's distance figure, e.g. "2.64km" or "1.64miles" for 4321 steps of 61 cm.
	 */
	@Override
	String figure(int steps) {
		double km = CommonUtil.StepToDistance(steps);
		if (PreferenceManager.getBoolean("english_unit_switch")) {
			return df.format(CommonUtil.getMile(km)) + "miles";
		}
		return df.format(km) + getResources().getString(R.string.distance_date);
	}
}

package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brinoto.common.CommonUtil;
import com.brinoto.jyou.R;

/** Draws today's calories, worked out from the step count, in a ring with the calorie icon. */
public class MyStateCalView extends StepFigureView {

	public MyStateCalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	int iconId() {
		return R.drawable.sport_monitor_cal_icon_on;
	}

	/** For example, 4321 steps of 61 cm at 60 kg give "163.84kcal". */
	@Override
	String figure(int steps) {
		return df.format(CommonUtil.StepToKCalo(steps)) + getResources().getString(R.string.cal_date);
	}
}

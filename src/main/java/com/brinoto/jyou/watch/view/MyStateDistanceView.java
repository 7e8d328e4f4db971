package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyStateDistanceView extends View {

	public MyStateDistanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

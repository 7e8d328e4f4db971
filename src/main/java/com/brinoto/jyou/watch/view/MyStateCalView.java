package com.brinoto.jyou.watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyStateCalView extends View {

	public MyStateCalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

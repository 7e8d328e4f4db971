package com.brinoto.jyou.watch.fragment;

import android.support.v4.app.Fragment;

public class SportFragmentActivity extends Fragment {

	public void initData() {
	}
}

package com.brinoto.jyou.watch.fragment;

import android.support.v4.app.Fragment;

public class SettingFragmentActivity extends Fragment {

	public void flushMac() {
	}
}

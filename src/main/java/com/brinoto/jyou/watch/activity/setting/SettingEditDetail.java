package com.brinoto.jyou.watch.activity.setting;

import com.brinoto.jyou.watch.activity.BaseActivity;

public class SettingEditDetail extends BaseActivity {
}

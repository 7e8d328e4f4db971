package com.brinoto.jyou.watch.activity.login;

import com.brinoto.jyou.watch.activity.BaseActivity;

public class LoginActivity extends BaseActivity {
}

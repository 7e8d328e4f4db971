package com.brinoto.jyou.watch.activity;

import android.app.Activity;

public class CameraActivity extends Activity {
}

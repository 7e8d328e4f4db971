/* Stand-in for the Umeng share SDK's WeChat WXCallbackActivity: there is no WeChat reply to handle, so it finishes at once. */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}

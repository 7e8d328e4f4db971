/*
 * Shows a help page in a full-screen, portrait window that keeps the screen on.
 * MainRankActivity.onClickHB opens it. onCreate finds the WebView, and onResume reloads the page
 * every time the activity comes back to the foreground.
 */
package com.brinoto.rank;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class HBDescribeActivity extends FragmentActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_hbdescribe);
        webView = (WebView) findViewById(R.id.hb_web_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.loadUrl("http://help.watchrank.example/help/hb.jsp");
    }

    public void onExit(View view) {
        finish();
    }
}

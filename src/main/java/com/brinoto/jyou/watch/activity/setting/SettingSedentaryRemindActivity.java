/*
 * Lets the user edit one whole-number sedentary reminder time, kept in the "sedentary_time"
 * preference. The field is refilled from that preference on every resume. Leaving by either
 * action-bar button or the back key parses the field, saves it, broadcasts it under a "time" extra
 * and closes the screen. The commit button is hidden, so saving happens only on leaving.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

public class SettingSedentaryRemindActivity extends BaseActivity implements
        MyActionBar.OnActionBarListener {

    private MyActionBar mActionBar;

    private int title;
    private EditText timeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sedentary);

        // A missing extra yields 0, and that 0 is handed to the action bar as the title resource
        // id.
        title = getIntent().getIntExtra("ring_remind", 0);
        setActionBar(title);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes the field show the stored value each time the
        // screen returns to the foreground; an unset preference shows 0.
        initData();
    }

    private void initView() {
        timeEditText = (EditText) findViewById(R.id.sedentary_time);
    }

    private void initData() {
        int time = PreferenceManager.getInt("sedentary_time", 0);
        timeEditText.setText(String.valueOf(time));
        // Puts the cursor after the last digit.
        timeEditText.setSelection(timeEditText.length());
    }

    private void setActionBar(int title) {
        mActionBar = (MyActionBar) findViewById(R.id.titlebar);
        mActionBar.setTitle(title);
        mActionBar.hideCommitView();
        mActionBar.setOnActionBarListener(this);
    }

    @Override
    public void onActionBarCommitClicked() {
        Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
        try {
            // Empty or non-numeric text makes parseInt throw, so the save and broadcast are
            // skipped while finish below still runs.
            int time = Integer.parseInt(timeEditText.getText().toString());
            PreferenceManager.saveInt("sedentary_time", time);
            Intent sedentaryIntent = new Intent("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME");
            sedentaryIntent.putExtra("time", time);
            sendBroadcast(sedentaryIntent);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    public void onActionBarBackClicked() {
        Utils.hideInput(getApplicationContext(), getWindow().getDecorView());
        // Same save-and-broadcast as the commit path; the only difference is that a parse failure
        // is logged here.
        try {
            int time = Integer.parseInt(timeEditText.getText().toString());
            PreferenceManager.saveInt("sedentary_time", time);
            Intent sedentaryIntent = new Intent("com.sunwaylife.jyou.ACTION_SEND_SEDENTARY_TIME");
            sedentaryIntent.putExtra("time", time);
            sendBroadcast(sedentaryIntent);
        } catch (Exception e) {
            Log.e("--->" + e.getMessage());
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through the commit path, so it saves exactly as the action-bar
            // buttons do. super.onKeyUp is not called for back, so only this path handles it.
            this.onActionBarCommitClicked();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

}

/*
 * Shows one switch for English versus metric units, backed by the "english_unit_switch"
 * preference. The switch is reset from the preference on every resume. The choice is saved only
 * when the user leaves by either action-bar button or the back key. Leaving sends two broadcasts:
 * one carrying the new flag, and one re-sending the stored "current_step" count under a step-data
 * update action.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

/**
 * set unit for english and metric system
 * 
 */
public class SettingUnitActivity extends BaseActivity implements
        MyActionBar.OnActionBarListener {

    private MyActionBar mActionBar;
    private int title;
    private SwitchButton mSwitchUnitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_unit_activity);
        title = getIntent().getIntExtra("ring_remind", 0);
        setActionBar(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because initView runs on resume, an unsaved toggle is replaced by the stored value if
        // the screen is covered and then comes back.
        initView();
    }

    private void initView() {
        /* unit switch btn */
        mSwitchUnitBtn = (SwitchButton) findViewById(R.id.unit_swith_btn);

        boolean englishUnit = PreferenceManager.getBoolean("english_unit_switch");

        mSwitchUnitBtn.setChecked(englishUnit);

    }

    private void setActionBar(int title) {

        mActionBar = (MyActionBar) findViewById(R.id.titlebar);
        mActionBar.setTitle(title);
        mActionBar.hideCommitView();
        mActionBar.setOnActionBarListener(this);
    }

    @Override
    public void onActionBarCommitClicked() {
        // Saved whether or not the switch changed, so every exit rewrites the preference and sends
        // both broadcasts.
        PreferenceManager.saveBoolean(
                "english_unit_switch", mSwitchUnitBtn.isChecked());
        Intent intent = new Intent("com.sunwaylife.jyou.ACTION_SWITCH_ENGLISH_UNIT");
        intent.putExtra("extra_english_unit_switch", mSwitchUnitBtn.isChecked());
        this.sendBroadcast(intent);

        Intent intentStep = new Intent("com.brinoto.jyou.ACTION_UPDATE_STEP_DATA");
        // The step count is taken from the preference, not from live data.
        intentStep.putExtra("data_value", PreferenceManager.getInt("current_step"));
        this.sendBroadcast(intentStep);

        finish();
    }

    @Override
    public void onActionBarBackClicked() {
        // Back and commit are the same action here.
        onActionBarCommitClicked();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also routes through commit, so it saves too.
            this.onActionBarBackClicked();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

}

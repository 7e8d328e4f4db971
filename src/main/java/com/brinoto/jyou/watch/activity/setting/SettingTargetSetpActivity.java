/*
 * Edits two step settings: a daily goal picked on a seek bar from 0 to 50000 ("goal_step"), and an
 * optional step length typed into a field ("goal_step_length"), whose unit label follows a boolean
 * that picks English or metric text. Each change is saved and broadcast at once: the goal when the
 * slider is released, the length on every keystroke and on every unit toggle. onResume shows or
 * hides the step-length row from "show_goal_step_length" and refreshes the unit label. Leaving by
 * either action-bar button or the back key re-sends both update broadcasts and finishes.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.JYouApplication;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.Log;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;
import com.brinoto.jyou.watch.view.SwitchButton;

/**
 * step goal and step length settings
 * 
 */
public class SettingTargetSetpActivity extends BaseActivity implements
        MyActionBar.OnActionBarListener, SeekBar.OnSeekBarChangeListener {

    private MyActionBar mActionBar;

    private int title;
    private TextView textGoalStep;
    private SeekBar seekBar;
    /**
     * Last committed goal: seeded from the preference and changed only when the user releases the
     * slider.
     */
    private int mProgress;
    private SwitchButton btnUnitSwitch;
    private EditText targetStepValue;
    private JYouApplication application;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_target_value);
        application = (JYouApplication) getApplicationContext();
        title = getIntent().getIntExtra("ring_remind", 0);
        setActionBar(title);

        initView();
    }

    private void initView() {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        //最大限制 5w
        seekBar.setMax(50000);
        targetStepValue = (EditText) findViewById(R.id.target_step_value);
        targetStepValue.setText(String.valueOf(PreferenceManager
                .getInt("goal_step_length")));
        targetStepValue.setSelection(targetStepValue.length());
        // Writes the length preference after every edit, so typed text is stored on any exit path.
        // Clearing the field stores 0 rather than keeping the old value.
        targetStepValue.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    Log.d("--->goal step length:"+s.toString());
                    PreferenceManager.saveInt("goal_step_length", Integer.valueOf(s
                            .toString()));
                } else {
                    Log.d("--->goal step length:0");
                    PreferenceManager.saveInt("goal_step_length", 0);
                }
                // Sent after every edit, including the empty case.
                sendBroadcast(new Intent(
                        "com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
            }
        });
        btnUnitSwitch = (SwitchButton) findViewById(R.id.btn_unit_switch);
        // The checked state is restored before the listener is attached, so restoring it does not
        // itself save the preference or broadcast.
        btnUnitSwitch.setChecked(PreferenceManager.getBoolean(
                "english_step_length_unit_switch"));
        btnUnitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                PreferenceManager.saveBoolean("english_step_length_unit_switch",
                        isChecked);
                // Refreshes the unit label at once by reading back the value just saved.
                updateUnit();
                sendBroadcast(new Intent(
                        "com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
            }
        });

        // The goal defaults to 0 when unset. The slider and label both start at the raw stored
        // value, not the rounded form shown while dragging.
        mProgress = PreferenceManager.getInt("goal_step", 0);
        seekBar.setProgress(mProgress);
        seekBar.setOnSeekBarChangeListener(this);

        textGoalStep = (TextView) findViewById(R.id.text_goal_step);
        textGoalStep.setText(String.valueOf(mProgress));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so the row's visibility follows the current preference value.
        boolean showStepLength = PreferenceManager.getBoolean("show_goal_step_length");
        if (showStepLength) {
            findViewById(R.id.layout_step_length).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_step_length).setVisibility(View.GONE);
        }
        updateUnit();
    }

    private void updateUnit() {
        boolean useEnglishUnit = PreferenceManager.getBoolean("english_step_length_unit_switch");
        Log.d("---> useEnglishUnit" + useEnglishUnit);
        if (useEnglishUnit) {
            ((TextView) findViewById(R.id.target_step_unit))
                    .setText(R.string.setp_length_unit_english);
        } else {
            ((TextView) findViewById(R.id.target_step_unit))
                    .setText(R.string.setp_length_unit);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen pauses, which covers exits that don't go through
        // the action bar.
        Utils.hideInput(this, getWindow().getDecorView());
    }

    private void setActionBar(int title) {
        mActionBar = (MyActionBar) findViewById(R.id.titlebar);
        mActionBar.setTitle(title);
        mActionBar.hideCommitView();
        mActionBar.setOnActionBarListener(this);
    }

    @Override
    public void onActionBarCommitClicked() {
        Utils.hideInput(this, getWindow().getDecorView());
        // Both actions are sent again on exit, even though each change was already broadcast when
        // it happened.
        sendBroadcast(new Intent("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH"));
        sendBroadcast(new Intent("com.brinoto.jyou.ACTION_UPDATE_GOAL_STEP_LENGTH"));
        finish();
    }

    @Override
    public void onActionBarBackClicked() {
        // Back behaves exactly like commit.
        onActionBarCommitClicked();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags update the label; setProgress calls made by code are ignored here.
        if (fromUser) {
            // progress / 100 is integer division, so the label snaps down to a hundred: progress
            // 1234 gives 12, then 1200. Anything below 100 gives 0, which is shown as 1.
            int shown = Math.round(progress / 100) * 100 ; 
            if (shown == 0) {
                shown =1;
            }
            textGoalStep.setText(String.valueOf(shown));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The saved goal is the raw slider position, for example 1234, not the rounded label
        // value. A release at 0 is raised to 1 on both the slider and the label, so a drag never
        // stores 0.
        mProgress = seekBar.getProgress();
        if (mProgress == 0) {
            mProgress = 1;
            seekBar.setProgress(mProgress);
            textGoalStep.setText(String.valueOf(mProgress));
        }
        PreferenceManager.saveInt("goal_step", mProgress);
        sendBroadcast(new Intent("com.brinoto.jyou.ACTION_SEND_TARGET_STEP_TO_WATCH"));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same exit path as the action-bar back button.
            this.onActionBarBackClicked();
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
}

package com.brinoto.jyou.watch.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

/**
 * Changes one value of the user's profile, the preference named by the extra "user", under the
 * title the extra "ring_remind" names. The commit button checks the value and saves it, or shows
 * why not and stays; SettingUserInfoActivity uploads the profile. The sex is picked in a dialog,
 * the password typed as the old one and the new one twice.
 */
public class SettingChangeUserInfo extends BaseActivity implements MyActionBar.OnActionBarListener,
		View.OnClickListener {

	private String key;
	private EditText valueText;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText repeatPassword;
	private Dialog sexDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_info);
		MyActionBar actionBar = (MyActionBar) findViewById(R.id.titlebar);
		actionBar.setTitle(getIntent().getIntExtra("ring_remind", 0));
		actionBar.showCommitView(R.drawable.setting_done_icon);
		actionBar.setOnActionBarListener(this);

		key = getIntent().getStringExtra("user");
		valueText = (EditText) findViewById(R.id.change_info_value);
		oldPassword = (EditText) findViewById(R.id.change_old_password);
		newPassword = (EditText) findViewById(R.id.change_new_password);
		repeatPassword = (EditText) findViewById(R.id.change_repeat_password);

		if ("user_change_password".equals(key)) {
			valueText.setVisibility(View.GONE);
			findViewById(R.id.change_password_layout).setVisibility(View.VISIBLE);
		} else if ("user_sex".equals(key)) {
			valueText.setVisibility(View.GONE);
			showSexDialog();
		} else {
			if (isNumber()) {
				valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
				valueText.setText(String.valueOf(PreferenceManager.getInt(key)));
			} else {
				if ("user_phone".equals(key)) {
					valueText.setInputType(InputType.TYPE_CLASS_PHONE);
				}
				valueText.setText(PreferenceManager.getString(key));
			}
			valueText.setSelection(valueText.length());
		}
	}

	/** Age, height and weight are kept as ints, the other values as strings. */
	private boolean isNumber() {
		return "user_age".equals(key) || "user_height".equals(key) || "user_weight".equals(key);
	}

	private void showSexDialog() {
		sexDialog = new Dialog(this, R.style.loading_dialog);
		sexDialog.setContentView(R.layout.sex_dialog);
		sexDialog.findViewById(R.id.sex_male).setOnClickListener(this);
		sexDialog.findViewById(R.id.sex_female).setOnClickListener(this);
		// backing out of the choice leaves the screen too
		sexDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		sexDialog.show();
	}

	/** A tap on one of the sexes: true is male, as the profile shows it. */
	@Override
	public void onClick(View v) {
		PreferenceManager.saveBoolean("user_sex", v.getId() == R.id.sex_male);
		sexDialog.dismiss();
		finish();
	}

	@Override
	public void onActionBarCommitClicked() {
		Utils.hideInput(this, getWindow().getDecorView());
		int refusal = save();
		if (refusal != 0) {
			Toast.makeText(this, refusal, Toast.LENGTH_SHORT).show();
			return;
		}
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hideInput(this, getWindow().getDecorView());
		finish();
	}

	/** Saves what was typed; returns the message that refuses it, or 0 once saved. */
	private int save() {
		if ("user_change_password".equals(key)) {
			String old = oldPassword.getText().toString();
			String typed = newPassword.getText().toString();
			if (old.isEmpty() || typed.isEmpty() || repeatPassword.getText().length() == 0) {
				return R.string.update_user_info_empty;
			}
			if (!old.equals(PreferenceManager.getString("user_password"))) {
				return R.string.check_old_password;
			}
			if (!typed.equals(repeatPassword.getText().toString())) {
				return R.string.password_unlike;
			}
			PreferenceManager.saveString("user_password", typed);
			return 0;
		}
		String value = valueText.getText().toString().trim();
		if (value.isEmpty()) {
			return R.string.update_user_info_empty;
		}
		if ("user_age".equals(key)) {
			return saveNumber(value, 1, 120, R.string.age_number_error);
		}
		if ("user_height".equals(key)) {
			return saveNumber(value, 30, 250, R.string.height_number_error);
		}
		if ("user_weight".equals(key)) {
			// up to 500, so pounds fit too: imperial units show the stored number as pounds
			return saveNumber(value, 10, 500, R.string.weight_number_error);
		}
		if ("user_phone".equals(key) && !value.matches("\\+?[0-9]{5,15}")) {
			return R.string.phone_number_error;
		}
		PreferenceManager.saveString(key, value);
		return 0;
	}

	private int saveNumber(String value, int min, int max, int refusal) {
		int number;
		try {
			number = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return refusal;
		}
		if (number < min || number > max) {
			return refusal;
		}
		PreferenceManager.saveInt(key, number);
		return 0;
	}
}

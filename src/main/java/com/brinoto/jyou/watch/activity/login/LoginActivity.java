/*
 * Button taps hand work to background threads: login uses an anonymous thread, registration uses
 * RegistThread, and the visitor path chains two threads. Every outcome comes back to one handler
 * as a message code, and that handler runs the UI reaction. setBusy disables the three action
 * buttons while a request is out. The handler re-enables them whatever code arrives. Only the
 * success codes close the screen.
 */
package com.brinoto.jyou.watch.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.logic.UserJsonParse;
import com.brinoto.jyou.watch.thread.netThread.RegistThread;
import com.brinoto.jyou.watch.thread.netThread.VisitorLoginThread;
import com.brinoto.jyou.watch.thread.netThread.VisitorRegistThread;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

/**
 * The account screen: log in by user name and password, register a new account, or go on as the
 * phone's visitor account. Each succeeds by saving the user's net id and profile, then the screen
 * closes; a failure is told in a toast and the screen stays.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, MyActionBar.OnActionBarListener {

	// results of a login by name or as the visitor; RegistThread's are Constants'
	private static final int LOGIN_SUCCESS = 101;
	/**
	 * These two codes share the handler's switch with RegistThread's Constants codes, so their
	 * values must stay distinct from those or the case labels would clash.
	 */
	private static final int LOGIN_FAILURE = 102;

	private MyActionBar mActionBar;
	private View loginPanel;
	private View registPanel;
	private EditText loginName;
	private EditText loginPassword;
	private EditText registName;
	private EditText registPassword;
	private EditText registRePassword;
	private EditText registEmail;
	private Button loginButton;
	private Button registButton;
	private Button visitorButton;

	/**
	 * This handler is created with the activity on the main thread, so handleMessage runs there
	 * even though the results are posted from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs first for every code, known or not, so the buttons never stay disabled
			// after an answer arrives.
			setBusy(false);
			switch (msg.what) {
				case LOGIN_SUCCESS:
					toast(R.string.login_success);
					finish();
					break;
				case LOGIN_FAILURE:
					toast(R.string.login_failure);
					break;
				// The remaining codes are posted by RegistThread, which gets this handler in
				// regist().
				case Constants.REGIST_SUCCESS:
					toast(R.string.add_user_success);
					finish();
					break;
				case Constants.VERIFY_USERNAME_FAIL:
					toast(R.string.verify_username_fail);
					break;
				case Constants.VERIFY_EMAIL_FAIL:
					toast(R.string.verify_email_fail);
					break;
				case Constants.REQUEST_FAIL:
					toast(R.string.regint_user);
					break;
				case Constants.ADD_USER_FAIL:
					toast(R.string.add_user_failure);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		mActionBar = (MyActionBar) findViewById(R.id.titlebar);
		mActionBar.showBatteryOrBackView(false);
		mActionBar.hideCommitView();
		mActionBar.setOnActionBarListener(this);
		loginPanel = findViewById(R.id.login_panel);
		registPanel = findViewById(R.id.regist_panel);
		loginName = (EditText) findViewById(R.id.login_user_name);
		loginPassword = (EditText) findViewById(R.id.login_user_password);
		registName = (EditText) findViewById(R.id.regist_user_name);
		registPassword = (EditText) findViewById(R.id.regist_user_password);
		registRePassword = (EditText) findViewById(R.id.regist_user_re_password);
		registEmail = (EditText) findViewById(R.id.regist_user_email);
		loginButton = (Button) findViewById(R.id.button_login);
		registButton = (Button) findViewById(R.id.button_regist);
		visitorButton = (Button) findViewById(R.id.button_visitor);
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		visitorButton.setOnClickListener(this);
		findViewById(R.id.button_to_regist).setOnClickListener(this);
		// The screen opens on the login panel, with the title set to match it.
		showRegist(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_login:
				login();
				break;
			case R.id.button_regist:
				regist();
				break;
			case R.id.button_visitor:
				visitorLogin();
				break;
			case R.id.button_to_regist:
				showRegist(true);
				break;
			default:
				break;
		}
	}

	private void login() {
		// Only the name is trimmed, so leading or trailing spaces in a password are part of it.
		final String name = loginName.getText().toString().trim();
		final String password = loginPassword.getText().toString();
		if (name.isEmpty() || password.isEmpty()) {
			toast(R.string.username_hit);
			return;
		}
		setBusy(true);
		// The login call runs off the main thread, and its true or false result returns only as
		// LOGIN_SUCCESS or LOGIN_FAILURE.
		new Thread() {
			@Override
			public void run() {
				boolean success = UserJsonParse.userNameLogin(name, password, LoginActivity.this);
				handler.obtainMessage(success ? LOGIN_SUCCESS : LOGIN_FAILURE).sendToTarget();
			}
		}.start();
	}

	private void regist() {
		String name = registName.getText().toString().trim();
		String password = registPassword.getText().toString();
		// The email is passed on trimmed, even when it is empty; only the name and password must
		// be filled.
		String email = registEmail.getText().toString().trim();
		if (name.isEmpty() || password.isEmpty()) {
			toast(R.string.username_hit);
			return;
		}
		// Both passwords are compared untrimmed, so "abc" and "abc " count as different.
		if (!password.equals(registRePassword.getText().toString())) {
			toast(R.string.password_unlike);
			return;
		}
		setBusy(true);
		new RegistThread(this, handler, name, password, email).start();
	}

	/** Registers the phone's visitor account when nobody is logged in, then logs in with it. */
	private void visitorLogin() {
		setBusy(true);
		// The outer thread exists so the two joins below wait off the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread regist = new VisitorRegistThread(LoginActivity.this);
					regist.start();
					// join makes the login start only after registration has finished, since it
					// needs the account that registration may create.
					regist.join();
					Thread login = new VisitorLoginThread(LoginActivity.this);
					login.start();
					login.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Success is judged from the saved state, not from the threads themselves. A net
				// id must be stored, and the saved user_name must equal this phone's IMEI, which
				// is the visitor account's name.
				boolean success = !"".equals(PreferenceManager.getUserNetId())
						&& Utils.getIMEI(LoginActivity.this).equals(PreferenceManager.getString("user_name"));
				handler.obtainMessage(success ? LOGIN_SUCCESS : LOGIN_FAILURE).sendToTarget();
			}
		}.start();
	}

	private void showRegist(boolean regist) {
		loginPanel.setVisibility(regist ? View.GONE : View.VISIBLE);
		registPanel.setVisibility(regist ? View.VISIBLE : View.GONE);
		mActionBar.setTitle(regist ? R.string.regist : R.string.login);
	}

	/** One request at a time: the buttons wait for the answer. */
	private void setBusy(boolean busy) {
		// All three buttons are disabled, but the switch to the register panel stays enabled.
		loginButton.setEnabled(!busy);
		registButton.setEnabled(!busy);
		visitorButton.setEnabled(!busy);
	}

	private void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onActionBarBackClicked() {
		// On the register panel, back returns to the login panel; only from the login panel does
		// it close the screen.
		if (registPanel.getVisibility() == View.VISIBLE) {
			showRegist(false);
		} else {
			finish();
		}
	}

	/**
	 * The commit view is hidden in onCreate, so this is never reached from a visible button.
	 */
	@Override
	public void onActionBarCommitClicked() {
	}
}

package com.brinoto.jyou.watch.activity.setting;

import android.os.Bundle;
import android.widget.EditText;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

/**
 * Edits the custom reminder's text ("detail_one", the one text the extra "detail" can name),
 * kept as detail_text_first: the reminder screen shows it and WatchService sends it to the watch
 * at the reminder's minute. The commit button saves it; back leaves it as it was.
 */
public class SettingEditDetail extends BaseActivity implements MyActionBar.OnActionBarListener {

	private EditText detailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_info);
		MyActionBar actionBar = (MyActionBar) findViewById(R.id.titlebar);
		actionBar.setTitle(getIntent().getIntExtra("ring_remind", 0));
		actionBar.showCommitView(R.drawable.setting_done_icon);
		actionBar.setOnActionBarListener(this);

		detailText = (EditText) findViewById(R.id.detail_edit);
		detailText.setText(PreferenceManager.getString("detail_text_first"));
		detailText.setSelection(detailText.length());
	}

	@Override
	public void onActionBarCommitClicked() {
		Utils.hideInput(this, getWindow().getDecorView());
		PreferenceManager.saveString("detail_text_first", detailText.getText().toString().trim());
		finish();
	}

	@Override
	public void onActionBarBackClicked() {
		Utils.hideInput(this, getWindow().getDecorView());
		finish();
	}
}

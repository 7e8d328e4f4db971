/*
 * Shows the stored user profile and lets the user replace the profile picture or open a separate
 * edit screen for one field at a time. Each editable row starts SettingChangeUserInfo with a title
 * string id and a field key. The photo row instead opens a gallery-or-camera chooser; the picked
 * image is cropped to a 340 by 340 square and saved as PNG bytes. The save button shows a
 * non-cancelable progress dialog and uploads the stored user on an UploadUserInfo thread, and
 * mHandler closes the dialog and reports the outcome. The profile is read from PreferenceManager,
 * not from this screen's views, so edits must already be stored before saving.
 */
package com.brinoto.jyou.watch.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.activity.BaseActivity;
import com.brinoto.jyou.watch.model.bean.User;
import com.brinoto.jyou.watch.thread.netThread.UploadUserInfo;
import com.brinoto.jyou.watch.utils.PreferenceManager;
import com.brinoto.jyou.watch.utils.Utils;
import com.brinoto.jyou.watch.view.MyActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class SettingUserInfoActivity extends BaseActivity implements
        MyActionBar.OnActionBarListener, View.OnClickListener {

    private MyActionBar mActionBar;

    private RelativeLayout userPhoto;
    private RelativeLayout userName;
    private RelativeLayout userNickName;
    private RelativeLayout userEmail;
    private RelativeLayout userPhone;
    private RelativeLayout userSex;
    private RelativeLayout userAge;
    private RelativeLayout userHeight;
    private RelativeLayout userWeight;
    private RelativeLayout mChangePassWord;

    private ImageView userLogo;

    private TextView userNameText;
    private TextView userNickNameText;
    private TextView userEmailText;
    private TextView userPhoneText;
    private TextView userSexText;
    private TextView userAgeText;
    private TextView userHeightText;
    private TextView userWeightText;

    /**
     * Created once in initView and then reused. It exists before any commit click can show it,
     * because onResume runs before the screen takes input.
     */
    private Dialog progressDialog;
    // 使用照相机拍照获取图片
    private static final int CAMERA_REQUEST_CODE = 1;
    // 使用相册中的图片
    private static final int IMAGE_REQUEST_CODE = 0;
    // 图片截取
    private static final int RESULT_REQUEST_CODE = 2;

    /**
     * The capture intent writes to this name in the public DCIM directory, and onActivityResult
     * rebuilds the same path to read it, so both sides depend on this one constant.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
   

    private int title;
    /**
     * Handles the upload outcome. what 1 means success: show a toast and close the screen. what 2
     * means failure: show a toast and stay. The dialog is dismissed for any message, including
     * other codes. The Handler is built with the thread that constructs the activity, so messages
     * run there.
     */
    public Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            
            if (msg.what == 1) {
                Toast.makeText(getApplicationContext(), R.string.update_userInfo_success, Toast.LENGTH_SHORT).show();
                finish();
            }

            if (msg.what == 2) {
                Toast.makeText(getApplicationContext(), R.string.update_userInfo_fail, Toast.LENGTH_SHORT).show();
            }
        }
        
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_user_info_value);
        title = getIntent().getIntExtra("ring_remind", 0);
        setActionBar(title);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs initView on every resume, which re-reads the stored user so edits made in
        // SettingChangeUserInfo appear on return. The progress dialog is built only once.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored for all three request codes; super is still called.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // Gallery result: the picked content URI goes straight to cropping.
                    startPhotoZoom(data.getData());

                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera result carries no image; the file the capture intent was told to
                    // write is found again from the same DCIM directory and file name.
                    if (Utils.hasSdcard()) {
                        File path = Environment
                                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                        File tempFile = new File(path, IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(this,
                                getResources().getString(R.string.find_sd),
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case RESULT_REQUEST_CODE:
                    // Crop result: the bitmap arrives in the intent's extras because
                    // startPhotoZoom asks for return-data.
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // Read fresh on each call, so the fields below show whatever is stored now.
        User user = PreferenceManager.getUserInfo();
        userPhoto = (RelativeLayout) findViewById(R.id.user_photo);
        userLogo = (ImageView) findViewById(R.id.user_logo);
        userName = (RelativeLayout) findViewById(R.id.user_name);
        userNickName = (RelativeLayout) findViewById(R.id.user_nick_name);
        userEmail = (RelativeLayout) findViewById(R.id.user_emial);
        userPhone = (RelativeLayout) findViewById(R.id.user_phone);
        userSex = (RelativeLayout) findViewById(R.id.user_sex);
        userAge = (RelativeLayout) findViewById(R.id.user_age);
        userHeight = (RelativeLayout) findViewById(R.id.user_height);
        userWeight = (RelativeLayout) findViewById(R.id.user_weight);
        mChangePassWord = (RelativeLayout) findViewById(R.id.change_password);

        // textview for showing userinfo

        userNameText = (TextView) findViewById(R.id.user_name_text);
        userNickNameText = (TextView) findViewById(R.id.user_nick_name_text);
        userEmailText = (TextView) findViewById(R.id.user_email_text);
        userPhoneText = (TextView) findViewById(R.id.user_phone_text);
        userSexText = (TextView) findViewById(R.id.user_sex_text);
        userAgeText = (TextView) findViewById(R.id.user_age_text);
        userHeightText = (TextView) findViewById(R.id.user_height_text);
        userWeightText = (TextView) findViewById(R.id.user_weight_text);

        /* show user info in textview */
        userLogo.setBackgroundDrawable(PreferenceManager.getImage());

        userNameText.setText(user.getUserName());
        // A null or empty nickname falls back to the user name.
        if (user.getUserNickName()==null || user.getUserNickName().equals(""))
            userNickNameText.setText(user.getUserName());
        else {
            userNickNameText.setText(user.getUserNickName());
        }
           
        userEmailText.setText(user.getEmail());
        userPhoneText.setText(user.getPhone());
        // isSex true shows the male label, false the female one.
        userSexText.setText(user.isSex() ? getResources().getString(
                R.string.sex_mal) : getResources().getString(R.string.sex_fmal));
        userAgeText.setText(user.getAge()+getString(R.string.unit_age));
        
        // Height and weight are shown as stored numbers; the unit flag changes only the suffix
        // text and converts nothing.
        boolean englishUnit = PreferenceManager.getBoolean("english_unit_switch");
        if (englishUnit) {
        	userHeightText.setText(user.getHeight()+"inchs");
            userWeightText.setText(user.getWeight()+"pounds");
		}else {
			userHeightText.setText(user.getHeight()+getString(R.string.unit_height));
	        userWeightText.setText(user.getWeight()+getString(R.string.unit_weight));
		}
        

        // The name and email rows get no listener, so those fields cannot be opened for editing
        // from here.
        userPhoto.setOnClickListener(this);
        userNickName.setOnClickListener(this);
        userPhone.setOnClickListener(this);
        userSex.setOnClickListener(this);
        userAge.setOnClickListener(this);
        userHeight.setOnClickListener(this);
        userWeight.setOnClickListener(this);
        mChangePassWord.setOnClickListener(this);
        
        // initView runs on every resume, so this guard keeps a single dialog instance.
        if (progressDialog == null) {
            createProgressDialog();
        }
    }

    private void setActionBar(int title) {
        mActionBar = (MyActionBar) findViewById(R.id.titlebar);
        mActionBar.setTitle(title);
        // This screen shows the commit view as a save button, so saving here is explicit rather
        // than done on leaving.
        mActionBar.showCommitView(R.drawable.setting_user_info_save_button);
        mActionBar.setOnActionBarListener(this);
    }

    @Override
    public void onActionBarCommitClicked() {
        progressDialog.show();
        // Uploads whatever is in preferences at this moment; the text views are for display only.
        User user = PreferenceManager.getUserInfo();
        new UploadUserInfo(this.getApplicationContext(), user, mHandler).start();
        
    }

    @Override
    public void onActionBarBackClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {

        // Each edit row passes its title string id as "ring_remind", the same extra the setting
        // screens read for their title, plus a field key under "user".
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.change_password:
                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.change_password);
                intent.putExtra("user", "user_change_password");
                startActivity(intent);
                break;
            case R.id.user_age:
                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.user_age);
                intent.putExtra("user", "user_age");
                startActivity(intent);
                break;
            case R.id.user_height:
                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.user_height);
                intent.putExtra("user", "user_height");
                startActivity(intent);
                break;
            case R.id.user_nick_name:
                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.user_nick_name);
                intent.putExtra("user", "user_nick_name");
                startActivity(intent);
                break;
            case R.id.user_phone:

                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.user_phone);
                intent.putExtra("user", "user_phone");
                startActivity(intent);
                break;
            case R.id.user_photo:
                // The photo row opens the source chooser instead of an edit screen.
                showDialog();
                break;
            case R.id.user_sex:

                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.user_sex);
                intent.putExtra("user", "user_sex");
                startActivity(intent);
                break;
            case R.id.user_weight:

                intent.setClass(this, SettingChangeUserInfo.class);
                intent.putExtra("ring_remind", R.string.user_weight);
                intent.putExtra("user", "user_weight");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void createProgressDialog() {
        progressDialog = new Dialog(this, R.style.loading_dialog);
        progressDialog.setContentView(R.layout.progress);
        // Not cancelable, so back cannot dismiss it; only mHandler closes it.
        progressDialog.setCancelable(false);
    }

    private void showDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.set_logo)
                .setItems(getResources().getStringArray(R.array.select_pic),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // which is the index into the select_pic array: 0 opens the
                                // gallery and 1 the camera; other indexes do nothing.
                                switch (which) {
                                    case 0:

                                        Intent intentFromGallery = new Intent();
                                        // 设置文件类型
                                        intentFromGallery.setType("image/*");
                                        intentFromGallery
                                                .setAction(Intent.ACTION_GET_CONTENT);
                                        startActivityForResult(
                                                intentFromGallery,
                                                IMAGE_REQUEST_CODE);
                                        break;
                                    case 1:
                                        Intent intentFromCapture = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        // 判断存储卡是否可用，存储照片文件
                                        if (Utils.hasSdcard()) {
                                            File path = Environment
                                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                                            intentFromCapture.putExtra(
                                                    MediaStore.EXTRA_OUTPUT,
                                                    Uri.fromFile(new File(path,
                                                            IMAGE_FILE_NAME)));
                                        }

                                        startActivityForResult(
                                                intentFromCapture,
                                                CAMERA_REQUEST_CODE);
                                        break;

                                    default:
                                        break;
                                }
                            }

                        })
                .setNegativeButton(R.string.logo_cancle,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                            }

                        }).show();
    }

    /**
     * 剪切图片
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop with a 340-pixel output, returned as a bitmap in the result rather
        // than as a file; the answer arrives under RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 保存裁剪之后的图片数据
     * 
     * @param data
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        // Without extras or a bitmap under "data" nothing is saved or shown.
        if (extras != null && extras.getParcelable("data") != null) {
            Bitmap photo = extras.getParcelable("data");
            Drawable drawable = new BitmapDrawable(getResources(), photo);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 30 is ignored by the compressor.
            photo.compress(Bitmap.CompressFormat.PNG, 30, baos);
            // The bytes are stored before the view changes, so the new picture persists and
            // initView shows it again on the next resume.
            PreferenceManager.saveImage(baos.toByteArray());
            userLogo.setBackgroundDrawable(drawable);
        }
    }
}

package com.brinoto.jyou.watch.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinoto.jyou.R;
import com.brinoto.jyou.watch.Constants;
import com.brinoto.jyou.watch.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The remote camera: a full-screen preview whose pictures are saved as JPEG files in the pictures
 * folder. The shutter button or the watch's camera key (ACTION_TACKPICTURE, which WatchService
 * sends while this screen is in front) takes one. While it is in front, OURINFO's cameraActive is
 * false, so WatchService asks it for a picture instead of opening it again.
 */
public class CameraActivity extends Activity implements SurfaceHolder.Callback {

	private Camera camera;
	private SurfaceHolder holder;
	private boolean surfaceReady = false;
	/** True from takePicture until the picture has been saved; further requests wait for it. */
	private boolean taking = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			takePicture();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_photo);
		holder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setCameraActive(false);
		registerReceiver(receiver, new IntentFilter(Constants.ACTION_TACKPICTURE));
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			Log.e("---> camera open failed:" + e.getMessage());
		}
		if (camera == null) {
			Toast.makeText(this, R.string.find_not_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (surfaceReady) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		unregisterReceiver(receiver);
		setCameraActive(true);
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		taking = false;
		super.onPause();
	}

	private void setCameraActive(boolean active) {
		getSharedPreferences("OURINFO", Context.MODE_PRIVATE).edit().putBoolean("cameraActive", active).commit();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("---> camera preview failed:" + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		surfaceReady = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	/** The shutter button. */
	public void takePhoto(View view) {
		takePicture();
	}

	/** The back button. */
	public void exit(View view) {
		finish();
	}

	private void takePicture() {
		if (camera == null || taking) {
			return;
		}
		taking = true;
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				taking = false;
				File file = save(data);
				// Taking a picture stops the preview.
				if (camera != null && surfaceReady) {
					startPreview();
				}
				if (file != null) {
					showSaved(data);
				}
			}
		});
	}

	/** Writes the JPEG to the pictures folder; null when it could not be written. */
	private File save(byte[] jpeg) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(jpeg);
			} finally {
				out.close();
			}
			Log.d("---> picture saved:" + file.getAbsolutePath());
			return file;
		} catch (IOException e) {
			Log.e("---> picture not saved:" + e.getMessage());
			return null;
		}
	}

	/** A short toast with the picture just saved. */
	private void showSaved(byte[] jpeg) {
		BitmapFactory.Options small = new BitmapFactory.Options();
		small.inSampleSize = 8;
		View view = getLayoutInflater().inflate(R.layout.camera_show, null);
		((ImageView) view.findViewById(R.id.camera_show_image)).setImageBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, small));
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}

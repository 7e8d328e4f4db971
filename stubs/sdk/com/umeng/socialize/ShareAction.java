/*
 * Stand-in for the Umeng share SDK's ShareAction: open() hands the text and image to Android's share
 * chooser (ACTION_SEND; the image is written as a PNG to the cache dir and passed as a file:// Uri in
 * EXTRA_STREAM), then reports onStart and onResult (or onError) to the UMShareListener, naming the
 * first platform of the display list.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {

    private static final String IMAGE_FILE_NAME = "share_image.png";

    private final Activity activity;
    private String text;
    private UMImage media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms != null ? platforms.clone() : new SHARE_MEDIA[0];
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        SHARE_MEDIA platform = displayList.length > 0 ? displayList[0] : null;
        if (callback != null) {
            callback.onStart(platform);
        }
        try {
            Intent send = new Intent(Intent.ACTION_SEND);
            if (text != null) {
                send.putExtra(Intent.EXTRA_TEXT, text);
            }
            Bitmap bitmap = media != null ? media.getBitmap() : null;
            if (bitmap != null) {
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(writeImage(bitmap)));
                send.setType("image/png");
            } else {
                send.setType("text/plain");
            }
            activity.startActivity(Intent.createChooser(send, null));
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(platform, e);
            }
            return;
        }
        if (callback != null) {
            callback.onResult(platform);
        }
    }

    private File writeImage(Bitmap bitmap) throws IOException {
        File file = new File(activity.getCacheDir(), IMAGE_FILE_NAME);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }
}

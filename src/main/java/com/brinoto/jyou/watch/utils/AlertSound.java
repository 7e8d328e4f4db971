package com.brinoto.jyou.watch.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Plays the disconnect alert at maximum media volume through one player shared by all calls.
 */
public class AlertSound {

    /**
     * Null means no player exists. The completion listener, stopSound and a failed setup set it
     * back to null, so the next playSound builds a fresh one.
     */
    static MediaPlayer mediaPlayer;
    /** The user's media volume read when the player was created, which stopSound puts back. */
    static AudioManager audioManager;
    static int userVolume;

    public static boolean isplay() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public static void playSound(Context context) {

        final AudioManager mAudioManager;
        final int currentVolume;
        // need to check and change the volume
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read before raising the volume so the completion listener can put the user's level back.
        currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 8);

        String path = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(path, ".jyou");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File musicFile = new File(dir, "disconnect.mp3");


        // The asset is copied out once and later calls reuse the file. A failed copy is logged and
        // its partial file deleted, and the asset-descriptor fallback below still plays the tone.
        if (!musicFile.exists()) {
            try (InputStream is = context.getAssets().open("disconnect.mp3");
                    FileOutputStream os = new FileOutputStream(musicFile)) {
                int length;
                byte[] data = new byte[1024];
                while ((length = is.read(data)) != -1) {
                    os.write(data, 0, length);
                }
            } catch (Exception e) {
                musicFile.delete();
                LogUtils.d("--->copy disconnect file failed!");
            }
        }
        LogUtils.d("--->disconnect file path:" + musicFile.getAbsolutePath());

        if (mediaPlayer == null) {

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(musicFile.getAbsolutePath());
                mediaPlayer.prepare();
            } catch (Exception e1) {
                e1.printStackTrace();
                mediaPlayer.release();
                // Plays straight from the packaged asset when the copied file cannot be set up.
                try {
                    AssetFileDescriptor afd = context.getAssets().openFd("disconnect.mp3");
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                    afd.close();
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (mediaPlayer == null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 8);
                return;
            }
            audioManager = mAudioManager;
            userVolume = currentVolume;
            // This listener keeps the volume read when this player was created. Later calls that
            // reuse the player raise the volume again but do not change what gets restored.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // restore user's preference on sound
                    // after finish the ring tone, restore the origin volume
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 8);
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        }
        // start throws IllegalStateException on a player that never reached the prepared state. It
        // is caught here so the alert fails quietly.
        try {
            if (!mediaPlayer.isPlaying()) {
                Log.d("---> mediaPlayer re playing:" + mediaPlayer);
                mediaPlayer.start();
            } else {
                Log.d("---> mediaPlayer is playing:" + mediaPlayer);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    /**
     * stop can throw when the player is not started or prepared. Release and clearing still run
     * either way, and the user's volume is put back.
     */
    public static void stopSound() {
        if (mediaPlayer != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, userVolume, 8);
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}

package org.cocos2dx.javascript.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class Mp3Utils {
    private static MediaPlayer mPlayer;
    private static void initMedia(Context mContext, int mSrcId) {
        // Each call releases the previous player, which may cut its sound short, then creates a
        // new one for mSrcId.
        if (mPlayer != null) mPlayer.release();
        mPlayer = MediaPlayer.create(mContext, mSrcId);
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    private static void playMedia() {
        // A player returned by create() is already prepared, so start() can be called directly.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public static void playMp3(Context mContext,int mSrcId){
        initMedia(mContext,mSrcId);
        playMedia();
    }
}

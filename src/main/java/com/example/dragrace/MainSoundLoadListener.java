/*
 * Sets the activity's soundLoaded flag whenever the SoundPool reports a sample load, whatever the
 * status, and logs that status.
 */
package com.example.dragrace;

import android.media.SoundPool;
import android.util.Log;

class MainSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final MainActivity activity;
    MainSoundLoadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.soundLoaded = true;
        Log.e("SOUNDLOAD", "HERE>>>>> " + status);
    }
}

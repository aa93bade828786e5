package com.example.dragrace;

import android.media.SoundPool;
import android.util.Log;

class SoundLoadListener2 implements SoundPool.OnLoadCompleteListener {
    final MainActivity activity;
    SoundLoadListener2(MainActivity main_activity) {
        activity = main_activity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        activity.raceFinished = true;
        Log.e("SOUNDLOAD", "HERE>>>>> " + status);
    }
}

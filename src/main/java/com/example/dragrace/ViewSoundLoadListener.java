/*
 * Marks the race view as startable when any SoundPool load completes, whatever its status. A load
 * whose sample id is 4 also sets racing.
 */
package com.example.dragrace;

import android.media.SoundPool;

class ViewSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final DragRaceView view;

    ViewSoundLoadListener(DragRaceView raceView) { view = raceView; }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        view.canStart = true;
        if (sampleId == 4)
        view.racing = true;
    }
}

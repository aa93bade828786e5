/*
 * Sets the Upgrades screen's soundLoaded flag whenever SoundPool reports any load finished,
 * whatever the sample id or status, so a failed load sets it too.
 */
package com.example.dragrace;

import android.media.SoundPool;

class UpgradesSoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final Upgrades upgrades;

    UpgradesSoundLoadListener(Upgrades upgradesActivity) {
        upgrades = upgradesActivity;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        upgrades.soundLoaded = true;
    }
}

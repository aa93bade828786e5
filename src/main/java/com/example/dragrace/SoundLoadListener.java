/*
 * Marks its GearControls' gear sound as ready when SoundPool finishes loading, whatever status it
 * reports.
 */
package com.example.dragrace;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener 
{
	final GearControls owner;

	SoundLoadListener(GearControls owner) 
	{
		this.owner = owner;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status) 
	{
		owner.soundLoaded = true;
	}
};

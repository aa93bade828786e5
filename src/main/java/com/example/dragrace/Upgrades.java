/*
 * Shows six car upgrades and lets the player unlock the next stage. Tapping an image calls one of
 * the forImg handlers, which plays the selection sound, dims the other images and stores the
 * choice in selectedUpgrade. daClick then checks that choice against Beginning.stage and
 * Beginning.driverRating, saves any new stage under "Stage" in the default shared preferences,
 * frees the images and returns to Beginning. onCreate sets up the sound pool and decodes the
 * images, and onDestroy releases the pool.
 */
package com.example.dragrace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import yo.realdrags.dragrace.R;

public class Upgrades extends Activity {

	// Sound declarations
	private SoundPool soundPool;
	/**
	 * Id returned by load in onCreate and used by every play call.
	 */
	private int selectionSoundId;
	private int selectionStreamId;

	float currentVolume;
	float maxVolume;
	/**
	 * Set once in onCreate as the current over the maximum music volume, so a volume of 6 out of
	 * 15 plays at 0.4.
	 */
	float soundVolume;
	AudioManager audioManager;
	float halfVolume;
	boolean soundLoaded = false;

	ImageView upgradeImage1;
	ImageView upgradeImage2;
	ImageView upgradeImage3;
	ImageView upgradeImage4;
	ImageView upgradeImage5;
	ImageView upgradeImage6;
	TextView descriptionText;	
	TextView ratingText;
	TextView titleText;
	Bitmap airFilterBitmap;
	Bitmap weightBitmap;
	Bitmap tyreBitmap;
	Bitmap turboBitmap;
	Bitmap powerBitmap;
	Bitmap tuningBitmap;
	/**
	 * 0 means nothing is selected, and daClick then unlocks nothing.
	 */
	int selectedUpgrade = 0;

	/**
	 * Unlocks at most one stage per call, and only when the chosen upgrade is the one after the
	 * current stage and the rating is strictly above its threshold. At stage 2 with rating 310,
	 * upgrade 3 moves to stage 3, while rating 306 or upgrade 4 changes nothing and shows no
	 * toast.
	 */
	public void unlockNextStage() {
		boolean unlocked = false;
		String upgradeText = "";

		if (selectedUpgrade == 1
				&& Beginning.stage == 0
				&& Beginning.driverRating > 151) {
			// The static stage changes at once for the running game, and the same value is also
			// written under "Stage".
			Beginning.stage = 1;
			upgradeText = "CONGRATULATIONS!\n" + "Your WEIGHT is less.\n"
					+ "Acceleration will increase.";

			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Stage", 1);
			// apply writes in the background and reports no failure.
			editor.apply();

			unlocked = true;

		} else if (selectedUpgrade == 2 && Beginning.stage == 1
				&& Beginning.driverRating > 226) {
			Beginning.stage = 2;
			upgradeText = "CONGRATULATIONS!\n" + "AirFilter is Upgraded.\n"
					+ "Better Power at higher gears.";

			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Stage", 2);
			editor.apply();

			unlocked = true;
		} else if (selectedUpgrade == 3 && Beginning.stage == 2
				&& Beginning.driverRating > 306) {
			Beginning.stage = 3;
			upgradeText = "CONGRATULATIONS!\n" + "Tyre Grip is Upgraded.\n"
					+ "Overall Timing will improve.";

			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Stage", 3);
			editor.apply();
			unlocked = true;
		} else if (selectedUpgrade == 4 && Beginning.stage == 3
				&& Beginning.driverRating > 392) {
			Beginning.stage = 4;
			upgradeText = "CONGRATULATIONS!\n" + "Engine is Upgraded.\n"
					+ "Overall Power increased.";
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Stage", 4);
			editor.apply();
			unlocked = true;
		} else if (selectedUpgrade == 5 && Beginning.stage == 4
				&& Beginning.driverRating > 534) {
			Beginning.stage = 5;
			upgradeText = "CONGRATULATIONS!\n" + "Turbo is Upgraded.\n"
					+ "More boost.";
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Stage", 5);
			editor.apply();
			unlocked = true;
		} else if (selectedUpgrade == 6 && Beginning.stage == 5
				&& Beginning.driverRating > 712) {
			Beginning.stage = 6;
			upgradeText = "CONGRATULATIONS!\n" + "Engine Remap Upgraded.\n"
					+ "Highest Overall Performance.";
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("Stage", 6);
			editor.apply();
			unlocked = true;
		}
		if (unlocked) {
			Toast.makeText(this, upgradeText, Toast.LENGTH_LONG).show();
		}
	}

	// Play selection sound
	public void playSelectionSound() {
		// Plays once at normal rate, with the same volume on both channels.
		selectionStreamId = soundPool.play(selectionSoundId, soundVolume,
				soundVolume, 1, 0, 1.0f);
	}

	/**
	 * The image views still hold these bitmaps, so this must run only when the screen is about to
	 * close, as daClick ensures by finishing right after.
	 */
	public void recycleBitmaps() {
		airFilterBitmap.recycle();
		turboBitmap.recycle();
		weightBitmap.recycle();
		powerBitmap.recycle();
		tuningBitmap.recycle();
		tyreBitmap.recycle();

		airFilterBitmap = null;
		turboBitmap = null;
		weightBitmap = null;
		powerBitmap = null;
		tuningBitmap = null;
		tyreBitmap = null;

		System.gc();
	}

	/**
	 * The unlock check runs before the bitmaps are freed and the next screen starts. This screen
	 * is finished, so back never returns to its freed images.
	 */
	public void daClick(View v) {
		unlockNextStage();
		recycleBitmaps();
		startActivity(new Intent(this, Beginning.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		// The pool lives for the whole screen, from its creation in onCreate until here.
		soundPool.release();
		super.onDestroy();
	}

	public void forImg1(View v) {
		playSelectionSound();
		// Upgrade 1 unlocks only at stage 0 with a rating above 151.
		selectedUpgrade = 1;
		// Full opacity marks the chosen image and 0.5 dims the rest; each forImg handler does the
		// same for its own index.
		upgradeImage1.setAlpha(1f);
		upgradeImage2.setAlpha(0.5f);
		upgradeImage3.setAlpha(0.5f);
		upgradeImage4.setAlpha(0.5f);
		upgradeImage5.setAlpha(0.5f);
		upgradeImage6.setAlpha(0.5f);
		titleText.setText("Drop Weight");
		descriptionText.setText("Needs +151 Rating\n\n"
				+ "Shed weight to get faster acceleration.\n"
				+ "Effect will be felt from 0-100 timings & upwards.");
	}

	public void forImg2(View v) {
		playSelectionSound();
		// Upgrade 2 unlocks only at stage 1 with a rating above 226.
		selectedUpgrade = 2;
		upgradeImage1.setAlpha(0.5f);
		upgradeImage2.setAlpha(1f);
		upgradeImage3.setAlpha(0.5f);
		upgradeImage4.setAlpha(0.5f);
		upgradeImage5.setAlpha(0.5f);
		upgradeImage6.setAlpha(0.5f);
		titleText.setText("Cold Air Intake");
		descriptionText.setText("Needs +226 Rating\n\n"
				+ "Specialized racing Air-Filter Mods!\n"
				+ "Keeps the power coming beyong the Qmile mark.");
	}

	public void forImg3(View v) {
		playSelectionSound();
		// Upgrade 3 unlocks only at stage 2 with a rating above 306.
		selectedUpgrade = 3;
		upgradeImage1.setAlpha(0.5f);
		upgradeImage2.setAlpha(0.5f);
		upgradeImage3.setAlpha(1f);
		upgradeImage4.setAlpha(0.5f);
		upgradeImage5.setAlpha(0.5f);
		upgradeImage6.setAlpha(0.5f);
		titleText.setText("Drag Radials");
		descriptionText.setText("Needs +306 Rating\n\n"
				+ "More grip, Better acceleration with Racing Tyres & Radials!\n"
				+ "You now have a 10sec car!");
	}

	public void forImg4(View v) {
		playSelectionSound();
		// Upgrade 4 unlocks only at stage 3 with a rating above 392.
		selectedUpgrade = 4;
		upgradeImage1.setAlpha(0.5f);
		upgradeImage2.setAlpha(0.5f);
		upgradeImage3.setAlpha(0.5f);
		upgradeImage4.setAlpha(1f);
		upgradeImage5.setAlpha(0.5f);
		upgradeImage6.setAlpha(0.5f);
		titleText.setText("392 Bhp!");
		descriptionText
				.setText("Needs +615 Rating\n\n"
						+ "You've just added 150 more horses!\n"
						+ "This set up will see you in the sub-19 section for 1km.");
	}

	public void forImg5(View v) {
		playSelectionSound();
		// Upgrade 5 unlocks only at stage 4 with a rating above 534.
		selectedUpgrade = 5;
		upgradeImage1.setAlpha(0.5f);
		upgradeImage2.setAlpha(0.5f);
		upgradeImage3.setAlpha(0.5f);
		upgradeImage4.setAlpha(0.5f);
		upgradeImage5.setAlpha(1f);
		upgradeImage6.setAlpha(0.5f);
		titleText.setText("Turbo Boost");
		descriptionText.setText("Needs +534 Rating\n\n"
				+ "Higher turbined power with added boost!\n"
				+ "NOW... If you practise a good take off, this Monster is not catchable!");
	}

	public void forImg6(View v) {
		playSelectionSound();
		// Upgrade 6 unlocks only at stage 5 with a rating above 712.
		selectedUpgrade = 6;
		upgradeImage1.setAlpha(0.5f);
		upgradeImage2.setAlpha(0.5f);
		upgradeImage3.setAlpha(0.5f);
		upgradeImage4.setAlpha(0.5f);
		upgradeImage5.setAlpha(0.5f);
		upgradeImage6.setAlpha(1f);
		titleText.setText("Tuning: +1000Bhp");
		descriptionText.setText("Needs +712 Rating\n\n"
				+ "Tuned to the best Gear Ratios & Air-Feul mixture.\n"
				+ "This is the BEAST! Post your best timings now!");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upgrades);

		/* Sound configuration */
		// Get the application context
		Context context = getApplicationContext();
		// Get AudioManager
		audioManager = (AudioManager) context
				.getSystemService(AUDIO_SERVICE);
		// Calculate the sound volume
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Computed once, so changes to the device volume while this screen is open are not picked
		// up.
		soundVolume = (currentVolume / maxVolume);

		// Create a SoundPool for the selection sound
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		// Set an event when an asset is loaded
		soundPool
				.setOnLoadCompleteListener(new UpgradesSoundLoadListener(this));
		// Load selection sound
		selectionSoundId = soundPool.load(context, R.raw.selection, 1);
		halfVolume = 0.5f;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		// Halves each image's width and height to save memory.
		opt.inSampleSize = 2;
		airFilterBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.af, opt);
		turboBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.turb, opt);
		tuningBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tunin, opt);
		powerBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.bhp, opt);
		weightBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wt, opt);
		tyreBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.tyr, opt);

		upgradeImage1 = findViewById(R.id.imageView1);
		upgradeImage2 = findViewById(R.id.imageView2);
		upgradeImage3 = findViewById(R.id.imageView3);
		upgradeImage4 = findViewById(R.id.imageView4);
		upgradeImage5 = findViewById(R.id.imageView5);
		upgradeImage6 = findViewById(R.id.imageView6);
		// The views are filled in the order weight, air filter, tyre, power, turbo, tuning, which
		// matches forImg1 to forImg6 and stages 1 to 6.
		upgradeImage1.setImageBitmap(weightBitmap);
		upgradeImage2.setImageBitmap(airFilterBitmap);
		upgradeImage3.setImageBitmap(tyreBitmap);
		upgradeImage4.setImageBitmap(powerBitmap);
		upgradeImage5.setImageBitmap(turboBitmap);
		upgradeImage6.setImageBitmap(tuningBitmap);

		ratingText = findViewById(R.id.textView2);
		titleText = findViewById(R.id.textView3);
		descriptionText = findViewById(R.id.textView1);
		// The rating is shown with two decimals, so 151.5 reads "151.50".
		ratingText.setText("Your Present Rating: "
				+ String.format("%.2f", Beginning.driverRating) + " @ Stage: "
				+ Beginning.stage);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.upgrades, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed without doing anything.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

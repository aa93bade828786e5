/*
 * Menu screen that records the chosen mode and side, loads the saved driver rating and stage, and
 * opens the race, upgrades or quiz screen. onCreate copies the preferences into static fields that
 * other activities read, and Ending changes driverRating and writes it back under the same
 * "DriverRating" key. Before starting MainActivity on Android 6.0 and later, onClick checks every
 * entry of permissions. If any entry is missing, it sends the user to this app's system settings
 * page instead.
 */
package com.example.dragrace;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import yo.realdrags.dragrace.R;

public class Beginning extends Activity {

	/**
	 * Static so other activities can read the choice. onClick writes 2 or 3 when one of those
	 * buttons is checked, else 1.
	 */
	public static char selectedMode = 1; 
	/**
	 * onClick writes 1 or 2 when one of those buttons is checked, else 3.
	 */
	public static char selectedSide = 3; 
	/**
	 * Loaded from preferences in onCreate; Ending adds a win bonus or subtracts a loss deduction
	 * after a challenge final and saves the result.
	 */
	public static float driverRating = 00.00f; 
	/**
	 * Loaded from the "Stage" preference in onCreate, 0 when none is saved; nothing in this class
	 * writes it.
	 */
	public static int stage = 0; 
	
	RadioGroup modeGroup; 
	RadioGroup sideGroup; 
	RadioButton modeButton1; 
	RadioButton modeButton2; 
	RadioButton modeButton3; 
	RadioButton sideButton1; 
	RadioButton sideButton2; 
	RadioButton sideButton3; 
	Button startButton; 
	Button upgradesButton; 
	
	/**
	 * Every entry must report granted for onClick to go on to MainActivity on API 23 and later.
	 */
	public String[] permissions = new String[]
 		    {Manifest.permission.WRITE_EXTERNAL_STORAGE, 
		 		 Manifest.permission.READ_EXTERNAL_STORAGE, 
		 		Manifest.permission.BLUETOOTH,
		 		 Manifest.permission.BLUETOOTH_ADMIN,
		 		 Manifest.permission.ACCESS_WIFI_STATE,
		 		 Manifest.permission.CHANGE_WIFI_STATE,
		 		 Manifest.permission.CHANGE_NETWORK_STATE,
		 		 Manifest.permission.INTERNET,
		 		 Manifest.permission.ACCESS_NETWORK_STATE,
		 		 Manifest.permission.READ_PHONE_STATE,
		 		 Manifest.permission.WRITE_EXTERNAL_STORAGE, 
		 	    Manifest.permission.INTERNET, 
		 	    } ; 
	
	/**
	 * Opens the system details page for this package, addressed by a "package:" URI built from
	 * getPackageName, where permissions can be granted by hand.
	 */
	private void openAppSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getPackageName(), null));
		startActivity(intent);
	}
	
	/**
	 * Returns false at the first permission not granted and true otherwise, so an empty argument
	 * list yields true. checkSelfPermission exists only from API 23, which is why the caller
	 * checks SDK_INT first.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean hasPermissions(String... permissions) {
	        for (String permission : permissions) {
	            if (checkSelfPermission(permission)
	                    != PackageManager.PERMISSION_GRANTED) {
	                return false;
	            }
	        }
	    return true;
	} 
	
	public void onClick(View v) { //For Mode, Side and Intent
		
		// Mode and side are stored before the permission check, so the statics hold the current
		// choice even when the race does not start.
		if (modeButton2.isChecked() ) { selectedMode = 2; }
		else if (modeButton3.isChecked() ) { selectedMode = 3; } 
		else { selectedMode = 1; }
		
		if (sideButton1.isChecked() ) {selectedSide = 1;}
		else if (sideButton2.isChecked() ) {selectedSide = 2;}
		else {selectedSide = 3;}
		
		// The && short-circuits, so hasPermissions runs only on API 23 and later; older versions
		// go straight to MainActivity.
		if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!hasPermissions(permissions)) ) {
			Toast.makeText(this, "Permissions Still Need To Be Granted", Toast.LENGTH_LONG).show();
		    openAppSettings();
		} else {
		Intent intent = new Intent(this, MainActivity.class); //From Play Button
		startActivity(intent);
		}
	
	}
	
	public void onClick2(View v) {
		Intent intent = new Intent(this, Upgrades.class); //For Upgrades Button
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beginning);
		
		startButton = findViewById(R.id.button1); 
		upgradesButton = findViewById(R.id.button2); 
		
		modeGroup = findViewById(R.id.radioGroup1);
		modeButton1 = findViewById(R.id.radio11);
		modeButton2 = findViewById(R.id.radio12);
		modeButton3 = findViewById(R.id.radio13);
		
		sideGroup = findViewById(R.id.RadioGroup2);
		sideButton1 = findViewById(R.id.RadioButton21); 
		sideButton2 = findViewById(R.id.RadioButton22);
		sideButton3 = findViewById(R.id.RadioButton23);
		
			SharedPreferences ratingSettings = PreferenceManager.getDefaultSharedPreferences(this) ;
	         	// With nothing saved, the rating starts at 99.32 and the stage at 0.
	         	driverRating = ratingSettings.getFloat("DriverRating", 99.32f) ;
	         	stage = ratingSettings.getInt("Stage", 0) ;
	  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.beginning, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Opens QuizzActivity; Ending.restart clears QuizzActivity.quizTaken before the next race.
	 */
	public void quiz(View v) {
		Intent intent = new Intent(this, QuizzActivity.class);
		startActivity(intent);
	}
}

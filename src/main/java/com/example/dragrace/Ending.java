/*
 * Results screen for a finished race: it reads the player's times from the launching intent and,
 * in twin mode, the opponent's from MainActivity.raceTimes. In challenge mode it also keeps each
 * stage's deciding times in static fields. In challenge stage 3, restart finishes this activity
 * and starts it again with relaunching set. That second onCreate compares five stored pairs of
 * times, shows the score, and changes and saves the driver rating. Outside challenge mode, restart
 * saves the current stage through RaceDataSaver.
 */
package com.example.dragrace;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import yo.realdrags.dragrace.R;

public class Ending extends Activity {

	//For Final Round
	public static Float thirdRt;
	public static Float opponentThirdRt;
	public static Float thirdQm;
	public static Float opponentThirdQm;
	public static Float thirdOneK;
	public static Float opponentThirdOneK;	
	
	//For Chall
	public static Float firstQm; 
	public static Float opponentFirstQm;
	public static Float secondOneK;
	public static Float opponentSecondOneK;
	
	//For Race 
	public static Float zeroToHundred = 00.00f;
	public static Float qm = 00.00f;
	public static Float halfMile = 00.00f;
	public static Float oneK = 00.00f;
	public static Float rt = 00.00f;
	
	//To Avoid Redundancy
		static boolean relaunching = false; 
	
	RaceDataSaver dataSaver;
	
	TextView firstLabel;
	TextView secondLabel;
	TextView thirdRtLabel;
	TextView thirdQmLabel;
	TextView thirdOneKLabel;
	TextView firstValue;
	TextView secondValue;
	TextView thirdValue;
	TextView thirdQmValue;
	TextView thirdOneKValue;
	TextView opponentFirstValue;
	TextView opponentSecondValue;
	TextView opponentThirdRtValue;
	TextView opponentThirdQmValue;
	TextView opponentThirdOneKValue;
	TextView ratingText;
	TextView scoreText;	
	Button restartButton; 
	Button bluetoothButton;
	Button menuButton; 
	/**
	 * Set from the "allowExp" extra only when not relaunching, so on the relaunch it keeps its
	 * default false.
	 */
	boolean exportAllowed; 
	
	/**
	 * Saves through RaceDataSaver only when the launching intent allowed export; otherwise a toast
	 * says why nothing was saved.
	 */
	public void ExportRace(View v) {
		
		if (exportAllowed) {
		dataSaver.saveRaceData();	
		} else {
		Toast.makeText(getApplicationContext(), "Performance Not Good Enough to Share! ", Toast.LENGTH_SHORT).show();	
		}
	}
	
	public void getBTtimes(View v) {
		// Copies the three status strings from DragRaceView into the opponent's third-round cells;
		// does nothing when connectionRole is 0 or less.
		if (MainActivity.connectionRole > 0) {
			opponentThirdRtValue.setText(DragRaceView.statusText);
			opponentThirdQmValue.setText(DragRaceView.statusText2); 
			opponentThirdOneKValue.setText(DragRaceView.statusText3);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ending);
		
		dataSaver = new RaceDataSaver(this);
		restartButton = findViewById(R.id.button1); 
		bluetoothButton = findViewById(R.id.button2);//Receive Opponent's Times
		menuButton = findViewById(R.id.button3);
		
		firstLabel = findViewById(R.id.textView0);
		secondLabel = findViewById(R.id.textView1);
		thirdRtLabel = findViewById(R.id.textView2);
		thirdQmLabel = findViewById(R.id.textView3);
		thirdOneKLabel = findViewById(R.id.textView4);
		firstValue = findViewById(R.id.textView5);
		secondValue = findViewById(R.id.textView6);
		thirdValue = findViewById(R.id.textView7);
		thirdQmValue = findViewById(R.id.textView8);
		thirdOneKValue = findViewById(R.id.textView9);
		opponentFirstValue = findViewById(R.id.textView10);
		opponentSecondValue = findViewById(R.id.textView11);
		opponentThirdRtValue = findViewById(R.id.textView12);
		opponentThirdQmValue = findViewById(R.id.textView13);
		opponentThirdOneKValue = findViewById(R.id.textView14);
		ratingText = findViewById(R.id.textView15);
		scoreText = findViewById(R.id.textView16);
		
		if (MainActivity.connectionRole > 0) {
			bluetoothButton.setVisibility(View.VISIBLE);
			}

		// The restart button is made visible here only for a plain race: not challenge mode and
		// championship stage 0.
		if (!(MainActivity.challengeMode) && (MainActivity.championshipStage == 0) )  {
			//Single race only
			restartButton.setVisibility(View.VISIBLE);
		}
		
		if (! relaunching) { //Read Values 
		Intent intent = getIntent(); 
		rt = intent.getFloatExtra("rt", 00.00f);
		zeroToHundred = intent.getFloatExtra("0-100", 00.00f);
		qm = intent.getFloatExtra("qm", 00.00f);
		halfMile = intent.getFloatExtra("hm", 00.00f);
		oneK = intent.getFloatExtra("1k", 00.00f);	
		exportAllowed = intent.getBooleanExtra("allowExp", false); 
		
		firstValue.setText(String.format("%.4f",rt));
		secondValue.setText(String.format("%.4f",zeroToHundred));
		thirdValue.setText(String.format("%.4f",qm));
		thirdQmValue.setText(String.format("%.4f",halfMile));
		thirdOneKValue.setText(String.format("%.4f",oneK));
		}
		
		if (CarSprite.twinMode) {
			// Opponent times at raceTimes indices 1200 to 1204 fill the rows in the same order as
			// the player's rt, 0-100, qm, hm and 1k values above.
			opponentFirstValue.setText(String.format("%.4f",MainActivity.raceTimes[1200])); 
			opponentSecondValue.setText(String.format("%.4f",MainActivity.raceTimes[1201]));
			opponentThirdRtValue.setText(String.format("%.4f",MainActivity.raceTimes[1202]));
			opponentThirdQmValue.setText(String.format("%.4f",MainActivity.raceTimes[1203]));
			opponentThirdOneKValue.setText(String.format("%.4f",MainActivity.raceTimes[1204]));
			
			// Each challenge stage keeps its deciding pairs: stage 1 the qm row, stage 2 the 1k
			// row, stage 3 the rt, qm and 1k rows, which the final scoring reads.
			if (MainActivity.challengeMode){
				if (MainActivity.championshipStage == 1) {
					opponentFirstQm = MainActivity.raceTimes[1202];
					firstQm = qm;
				} else if (MainActivity.championshipStage == 2) {
					opponentSecondOneK = MainActivity.raceTimes[1204]; 
					secondOneK = oneK;
				} else if (MainActivity.championshipStage == 3) {
					opponentThirdRt = MainActivity.raceTimes[1200]; 
					opponentThirdQm = MainActivity.raceTimes[1202]; 
					opponentThirdOneK = MainActivity.raceTimes[1204]; 
					thirdRt = rt; 
					thirdQm = qm; 
					thirdOneK = oneK;
				}
			}
			
			// Runs only on the relaunch that restart makes in challenge stage 3, and only in twin
			// mode.
			if (relaunching) {
			Float winBonus = 0f; 
			Float loseDeduction = 0f; 
			Float averageR = 0f; 
			Float sum = 0f; 
			int winCount = 0; //As Score
			
			// sum is the player's five times, and averageR is the mean of the player's and the
			// opponent's five-time totals. For example, totals of 55 and 57 give averageR 56,
			// which falls in the "> 55.9" bracket: winBonus 33.9, loseDeduction 10.4.
			sum = (firstQm + 
			secondOneK + 
			thirdRt + 
			thirdQm + 
			thirdOneK); 
			
			averageR = (firstQm + 
			opponentFirstQm + 
			secondOneK + 
			opponentSecondOneK + 
			thirdRt + 
			opponentThirdRt + 
			thirdQm + 
			opponentThirdQm + 
			thirdOneK + 
			opponentThirdOneK) / 2 ;
			
			// Brackets are tested from the highest average down, and the first match wins, so
			// lower averages get larger bonuses and deductions. At 53 or below both stay 0 and the
			// rating does not change.
			if (averageR > 66) {
			winBonus = 15f; loseDeduction = 6f;
			} else if (averageR > 65) {
			winBonus = 17.0f; loseDeduction = 6f;
			} else if (averageR > 64){
			winBonus = 18.5f; loseDeduction = 6.25f;
			} else if (averageR > 63) {
			winBonus = 19.9f; loseDeduction = 6.5f;
			} else if (averageR > 62) {
			winBonus = 21.2f; loseDeduction = 7f;
			} else if (averageR > 61) {
			winBonus = 22.7f; loseDeduction = 7.3f; 
			} else if (averageR > 60) {
			winBonus = 24f; loseDeduction = 7.5f;
			} else if (averageR > 59) {
			winBonus = 25.4f; loseDeduction = 8f;
			} else if (averageR > 58.5f) {
			winBonus = 26.8f; loseDeduction = 8f;
			} else if (averageR > 58) {
			winBonus = 27.9f; loseDeduction = 8f;
			} else if (averageR > 57.5f) {
			winBonus = 28.7f; loseDeduction = 8.4f;
			} else if (averageR > 57) {
			winBonus = 30.6f; loseDeduction = 8.8f; 
			} else if (averageR > 56.7f) {
			winBonus = 31.8f; loseDeduction = 9.3f;
			} else if (averageR > 56.3f) {
			winBonus = 33.4f; loseDeduction = 9.8f;
			} else if (averageR > 55.9f) {
			winBonus = 33.9f; loseDeduction = 10.4f;
			} else if (averageR > 55.5f) {
			winBonus = 34.6f; loseDeduction = 10.9f;
			} else if (averageR > 55.2f) {
			winBonus = 35.3f; loseDeduction = 11.5f;
			} else if (averageR > 54.9f) {
			winBonus = 36f; loseDeduction = 11.8f;
			} else if (averageR > 54.6f) {
			winBonus = 37.1f; loseDeduction = 12.3f;
			} else if (averageR > 54.3f) {
			winBonus = 37.9f; loseDeduction = 12.6f;
			} else if (averageR > 54f) {
			winBonus = 38.7f; loseDeduction = 13f;
			} else if (averageR > 53.8f) {
			winBonus = 39f; loseDeduction = 13f;	
			} else if (averageR > 53.5f) {
			winBonus = 40.3f; loseDeduction = 13.5f;	
			} else if (averageR > 53.2f) {
			winBonus = 40.5f; loseDeduction = 14f;
			} else if (averageR > 53f) {
			winBonus = 41f; loseDeduction = 14.3f;	
			} 
			
			// averageR - sum equals half of (opponent total minus player total), so the deduction
			// is halved when the player's total is lower by less than 1. Example: 55.0 against
			// 55.6 gives averageR 55.3 and a gap of 0.3, so the 11.5 deduction becomes 5.75.
			if (((averageR - sum) > 0) && ((averageR - sum) < 0.5)){
			loseDeduction = loseDeduction / 2; 	
			} 
			
			// The lower time wins; a tie counts for the opponent.
			if (firstQm < opponentFirstQm) {
				// Each row is compared on its own: winCount counts the player's rows, and the
				// winning side's cell turns blue and bold.
				winCount ++;
				firstValue.setTextColor(Color.rgb(0,0,255)); 
	    		firstValue.setTypeface(null, Typeface.BOLD);
			} else {
				opponentFirstValue.setTextColor(Color.rgb(0,0,255)); 
				opponentFirstValue.setTypeface(null, Typeface.BOLD);
			}
			
			if (secondOneK < opponentSecondOneK) {
				winCount ++;
				secondValue.setTextColor(Color.rgb(0,0,255)); 
				secondValue.setTypeface(null, Typeface.BOLD);
			} else {
				opponentSecondValue.setTextColor(Color.rgb(0,0,255)); 
	    		opponentSecondValue.setTypeface(null, Typeface.BOLD);
			}
			
			if (thirdRt < opponentThirdRt) {
				winCount ++;
				thirdValue.setTextColor(Color.rgb(0,0,255)); 
				thirdValue.setTypeface(null, Typeface.BOLD);
			} else {
				opponentThirdRtValue.setTextColor(Color.rgb(0,0,255)); 
	    		opponentThirdRtValue.setTypeface(null, Typeface.BOLD); 
			}
			
			if (thirdQm < opponentThirdQm) {
				winCount ++;
				thirdQmValue.setTextColor(Color.rgb(0,0,255)); 
				thirdQmValue.setTypeface(null, Typeface.BOLD);
			} else {
				opponentThirdQmValue.setTextColor(Color.rgb(0,0,255)); 
	    		opponentThirdQmValue.setTypeface(null, Typeface.BOLD); 
			}
			
			if (thirdOneK < opponentThirdOneK) {
				winCount ++;
				thirdOneKValue.setTextColor(Color.rgb(0,0,255)); 
				thirdOneKValue.setTypeface(null, Typeface.BOLD);
			} else {
				opponentThirdOneKValue.setTextColor(Color.rgb(0,0,255)); 
	    		opponentThirdOneKValue.setTypeface(null, Typeface.BOLD); 
			}
			
            // The labels change because the rows now hold stage results rather than this race's
            // times; values are shown with Float.toString, not the four-decimal format.
            firstLabel.setText("1st Race Qm");
            secondLabel.setText("2nd Race 1km");
            thirdRtLabel.setText("3rd Race RT");
            thirdQmLabel.setText("3rd Race Qm");
            thirdOneKLabel.setText("3rd Race 1km");
            
            firstValue.setText(firstQm.toString());
            secondValue.setText(secondOneK.toString());
            thirdValue.setText(thirdRt.toString());
            thirdQmValue.setText(thirdQm.toString());
            thirdOneKValue.setText(thirdOneK.toString());
            opponentFirstValue.setText(opponentFirstQm.toString());
            opponentSecondValue.setText(opponentSecondOneK.toString());
            opponentThirdRtValue.setText(opponentThirdRt.toString());
            opponentThirdQmValue.setText(opponentThirdQm.toString());
            opponentThirdOneKValue.setText(opponentThirdOneK.toString());
            // The opponent's score is 5 minus winCount, since every row goes to one side.
            scoreText.setText(""+winCount+" :\t FINAL SCORE \t: "+(5-winCount)+"");
        	
        	// Three or more rows won counts as a win (3 > 2); otherwise the deduction applies, and
        	// that deduction is 0 when no bracket matched.
        	if (winCount>(5-winCount)) {
        	Beginning.driverRating += winBonus;
        	ratingText.setText("Congratulations! Your New Rating: " + String.format("%.2f",Beginning.driverRating));	
        	} else {
        	Beginning.driverRating -= loseDeduction;
        	ratingText.setText("Your New Rating: " + String.format("%.2f", Beginning.driverRating));
        	}

        	// Only DriverRating is written; apply commits in the background, and Beginning reads
        	// the value back in its onCreate.
        	SharedPreferences ratingSettings = PreferenceManager.getDefaultSharedPreferences(this) ;
        	SharedPreferences.Editor editor = ratingSettings.edit(); 
        	editor.putFloat("DriverRating",Beginning.driverRating);
        	editor.apply();
			} //End of relaunching
		}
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
	
	
	@Override
	public void onPause() {
		super.onPause(); 
		// For roles above 2 the wifiSession's output and input streams are closed, and any
		// IOException is ignored.
		if (MainActivity.connectionRole > 2) {
    		try {
    			MainActivity.wifiSession.output.close();
    			MainActivity.wifiSession.input.close();
        	} catch (IOException e){}	
    	} 
		System.gc();
		// The activity finishes whenever it leaves the foreground; onStop finishes it too.
		finish();
	}
	
	@Override
	public void onStop(){
		super.onStop();
		Log.e("ENDING","in Stop()... end"); 
		finish();
	}
	
	/**
	 * Outside challenge mode it saves the part matching championshipStage (nothing for stage 0),
	 * then opens MainActivity. In challenge stage 3 the first call relaunches this screen to score
	 * the final and returns; a call on the relaunched screen falls through. Other challenge stages
	 * go straight to MainActivity without saving.
	 */
	public void restart(View v) {
		
		Log.e("ENDING","From Restart00000");
		if (! MainActivity.challengeMode) {
			if (MainActivity.championshipStage == 1) { 
				dataSaver.saveChallengePart1();
			} else if (MainActivity.championshipStage == 2) {
				dataSaver.saveChallengePart2();
			} else if (MainActivity.championshipStage == 3) { //Save Final
				dataSaver.saveFinalData();
			}
		} else if (MainActivity.championshipStage == 3) { //On Challenge in the final stage, relaunch once to show scores
			if (! relaunching) {
			relaunching = true; //Finish Ending and Relaunch to Get Scores
			finish();
			startActivity(getIntent());
			return;
			}
		} 
		
		CarSprite.twinMode = false; //Don't Let This Pass Over
		// Clearing these lets the next race read its intent normally and start without twin mode
		// or a taken quiz.
		relaunching = false;
		QuizzActivity.quizTaken = false;
		Log.e("ENDING","From Restart111111");
		Intent intent = new Intent(this, MainActivity.class); //From Restart Button
		startActivity(intent);
		
	} 	
}

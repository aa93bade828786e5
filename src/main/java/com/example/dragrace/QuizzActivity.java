package com.example.dragrace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import yo.realdrags.dragrace.R;

/**
 * One question about the game. The right answer switches off the stage handicap that
 * DragRaceView.buildGearTables applies; a wrong one keeps it. The quiz counts once until
 * Ending.restart clears quizTaken.
 */
public class QuizzActivity extends Activity {

	public static boolean handicapDisabled = false;
	public static boolean quizTaken = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quizz);
		if (quizTaken) {
			((TextView) findViewById(R.id.textView1)).setText("Quiz already taken. Finish a race to take it again.");
		}
	}

	public void answer(View v) {
		if (!quizTaken) {
			handicapDisabled = v.getId() == R.id.button2; // 402 m
			quizTaken = true;
		}
		finish();
	}
}

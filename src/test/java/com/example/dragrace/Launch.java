package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import yo.realdrags.dragrace.R;

/**
 * Starts the launcher activity Beginning the way a player does, saves a picture of its screen to
 * target/beginning.png, prints its texts, then presses Play without and with the permissions.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void beginningPicksCarsAndPlays() throws Exception {
		Beginning beginning = Robolectric.setupActivity(Beginning.class);
		View screen = beginning.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		try (FileOutputStream out = new FileOutputStream(new File("target", "beginning.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("Beginning shows:" + texts);
		assertTrue(texts.toString().contains("Play"));

		beginning.findViewById(R.id.radio13).performClick();
		beginning.findViewById(R.id.RadioButton22).performClick();
		beginning.findViewById(R.id.button1).performClick();
		assertEquals(3, Beginning.selectedMode);
		assertEquals(2, Beginning.selectedSide);
		assertEquals("Permissions Still Need To Be Granted", ShadowToast.getTextOfLatestToast());
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(beginning).getNextStartedActivity().getAction());

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(beginning.permissions);
		beginning.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(beginning).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Select the Game you want to Play", ((TextView) main.findViewById(R.id.textView3)).getText().toString());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

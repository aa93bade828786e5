/*
 * Renders Beginning's decor view into a bitmap under native graphics, walks the view tree for its
 * texts, then taps radio buttons and Play twice: first with the permissions missing, which must
 * record the choices, toast and open the app's settings, then with them granted, which must start
 * MainActivity.
 */
package com.example.dragrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import yo.realdrags.dragrace.R;

/**
 * Starts the launcher activity Beginning the way a player does, saves a picture of its screen to
 * target/beginning.png, prints its texts, then presses Play without and with the permissions.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends RaceTestBase {

	@Test
	public void beginningPicksCarsAndPlays() throws Exception {
		Beginning beginning = Robolectric.setupActivity(Beginning.class);
		View screen = beginning.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode lets draw fill
		// real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// The target folder has to exist already; FileOutputStream does not create folders.
		try (FileOutputStream out = new FileOutputStream(new File("target", "beginning.png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(screen, texts);
		System.out.println("Beginning shows:" + texts);
		assertTrue(texts.toString().contains("Play"));

		// Each press of button1 copies the checked radio buttons into selectedMode and
		// selectedSide, even while the start is still blocked.
		tap(beginning, R.id.radio13, R.id.RadioButton22, R.id.button1);
		assertEquals(3, Beginning.selectedMode);
		assertEquals(2, Beginning.selectedSide);
		tap(beginning, R.id.radio11, R.id.RadioButton23, R.id.button1);
		assertEquals(1, Beginning.selectedMode);
		assertEquals(3, Beginning.selectedSide);
		assertEquals("Permissions Still Need To Be Granted", ShadowToast.getTextOfLatestToast());
		// Without permissions Play sends the player to this app's details settings instead of the
		// game.
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(beginning).getNextStartedActivity().getAction());

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(beginning.permissions);
		tap(beginning, R.id.button1);
		// peek leaves the intent queued so startNext below can start that activity.
		assertEquals(MainActivity.class.getName(), shadowOf(beginning).peekNextStartedActivity().getComponent().getClassName());
		MainActivity main = startNext(beginning, MainActivity.class);
		assertEquals("Select the Game you want to Play", text(main, R.id.textView3));
	}

	/**
	 * Walks the tree depth first, appending each TextView's text in brackets; Buttons count
	 * because they extend TextView, and other views that are not groups add nothing.
	 */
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

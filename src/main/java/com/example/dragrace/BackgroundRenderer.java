/*
 * Draws a side-scrolling race background: buildings, ad boards and road, each as two screen-wide
 * tiles that wrap around, plus a finish line that slides in from the right while finishActive is
 * set. The constructor decodes the bitmaps and calls layout, which places the tiles and zeroes the
 * static scrollSpeed and finishActive. Each draw then runs scroll to move the tiles by scrollSpeed
 * and rebuild their rectangles, and paints the layers back to front.
 */
package com.example.dragrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import yo.realdrags.dragrace.R;

public class BackgroundRenderer {

	private Context context;
	int screenWidth;
	int screenHeight;
	Bitmap buildingBitmap;
	Bitmap roadBitmap;
	Bitmap advBitmap;
	Bitmap finishBitmap;
	Rect advRectRight;
	Rect advRectLeft;
	Rect buildingRectRight;
	Rect buildingRectLeft;
	Rect finishRect;
	Rect roadRectLeft;
	Rect roadRectRight;
	Rect advSourceRect;

	int roadTop;
	int roadBottom;
	int roadX1;
	int roadX2;
	int roadRight1;
	int roadRight2;

	int buildingX1;
	int buildingBottom;
	int buildingX2;
	int buildingRight1;
	int buildingRight2;

	int advTop;
	int advBottom;

	int finishTop;
	int finishBottom;
	int finishRight;
	int finishLeft;

	public static boolean finishActive;
	
	int tick = 0;

	public static int scrollSpeed = 0;

	public BackgroundRenderer() {
	}

	public BackgroundRenderer(Context context) {
		this.context = context;
		// The screen size is copied once, so DragRaceView's values must be set before this
		// constructor runs.
		screenWidth = DragRaceView.screenWidth;
		screenHeight = DragRaceView.screenHeight;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inSampleSize = 2;
		buildingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.building, opt);
		roadBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.road_tile, opt);
		advBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.adv, opt);
		finishBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.finish, opt);
		layout();
	}

	public void layout() {

		scrollSpeed = 0;
		finishActive = false;

		// For a 1000-pixel-high screen the road spans 238 to 861, the ads 52 to 239 and the
		// buildings 0 to 272; the bands overlap, so draw order decides what shows.
		roadTop = (int) (screenHeight * 0.2387);
		roadBottom = (int) (screenHeight * 0.8617);

		advTop = (int) (screenHeight * 0.0527);
		advBottom = (int) (screenHeight * 0.23915);

		buildingBottom = (int) (screenHeight * 0.2729);

		// The road starts one screen to the right, off screen, while the buildings already fill
		// the screen.
		roadX1 = screenWidth;
		roadX2 = roadX1 + screenWidth;
		buildingX1 = 0;
		buildingX2 = buildingX1 + screenWidth;

		roadRight1 = roadX1 + screenWidth;
		roadRight2 = roadX2 + screenWidth;
		buildingRight1 = buildingX1 + screenWidth;
		buildingRight2 = buildingX2 + screenWidth;

		advSourceRect = new Rect(0, 0, advBitmap.getWidth(),
				advBitmap.getHeight() / 3);

		finishTop = (int) (screenHeight * 0.2750);
		finishBottom = (int) (screenHeight * 0.7500);

		// For an 800-pixel-wide screen the finish strip spans 802 to 837, just past the right
		// edge.
		finishLeft = (int) (screenWidth * 1.00250);
		finishRight = (int) (screenWidth * 1.04625);
	}

	public void draw(Canvas canvas) {
		// Must run first, because the destination rectangles stay null until scroll has built
		// them.
		scroll();
		canvas.drawBitmap(buildingBitmap, null, buildingRectLeft, null);
		canvas.drawBitmap(buildingBitmap, null, buildingRectRight, null);

		canvas.drawBitmap(advBitmap, advSourceRect, advRectLeft, null);
		canvas.drawBitmap(advBitmap, advSourceRect, advRectRight, null);

		canvas.drawBitmap(roadBitmap, null, roadRectLeft, null);
		canvas.drawBitmap(roadBitmap, null, roadRectRight, null);

		if (finishActive) {
			// At speed 20 the strip moves 27 pixels per frame, 1.35 times the road.
			finishLeft = (int) (finishLeft - scrollSpeed * 1.35f);
			finishRight = (int) (finishRight - scrollSpeed * 1.35f);
			finishRect = new Rect(finishLeft, finishTop, finishRight,
					finishBottom);
			canvas.drawBitmap(finishBitmap, null, finishRect, null);
			if (finishRight < 0) {
				finishActive = false;
				finishLeft = (int) (screenWidth * 1.00250);
				finishRight = (int) (screenWidth * 1.04625);
			}
		}
	}

	public void scroll() {

		// Each tile wraps to the far side of the other once it leaves the screen
		if (roadX1 <= -1 * screenWidth) {
			// With width 1000 and speed 100, roadX1 = -1000 and roadX2 = 0 gives roadX1 = 900;
			// roadX2 then moves to -100, so the two tiles stay touching.
			roadX1 = roadX2 + screenWidth - scrollSpeed;
		} else {
			roadX1 = roadX1 - scrollSpeed;
		}

		if (roadX2 <= -1 * screenWidth) {
			roadX2 = roadX1 + screenWidth;
		} else {
			roadX2 = roadX2 - scrollSpeed;
		}

		roadRight1 = roadX1 + screenWidth;
		roadRight2 = roadX2 + screenWidth;

		// Buildings scroll at a tenth of the road speed
		if (buildingX1 <= -1 * screenWidth) {
			// Integer division: below speed 10 the buildings stand still, and speed 25 moves them
			// 2 pixels.
			buildingX1 = buildingX2 + screenWidth - scrollSpeed/10;
		} else {
			buildingX1 = buildingX1 - scrollSpeed/10;
		}

		if (buildingX2 <= -1 * screenWidth) {
			buildingX2 = buildingX1 + screenWidth;
		} else {
			buildingX2 = buildingX2 - scrollSpeed/10;
		}

		buildingRight1 = buildingX1 + screenWidth;
		buildingRight2 = buildingX2 + screenWidth;

		roadRectLeft = new Rect(roadX1, roadTop, roadRight1, roadBottom);
		roadRectRight = new Rect(roadX2, roadTop, roadRight2, roadBottom);
		buildingRectLeft = new Rect(buildingX1, 0, buildingRight1,
				buildingBottom);
		buildingRectRight = new Rect(buildingX2, 0, buildingRight2,
				buildingBottom);
		
		// At exactly 12 percent of the width, truncated (96 for an 800-pixel screen), the bottom
		// ad panel shows; at any other speed the top one does.
		if(scrollSpeed ==   (int)(screenWidth * 0.12) ){
			advSourceRect = new Rect(0, advBitmap.getHeight() / 3 * 2,
					advBitmap.getWidth(), advBitmap.getHeight() / 3 * 3);
		}else if(scrollSpeed == (int) (screenWidth * 0.12)){
			advSourceRect = new Rect(0, advBitmap.getHeight() / 3,
					advBitmap.getWidth(), advBitmap.getHeight() / 3 * 2);
		}else
			advSourceRect = new Rect(0, 0, advBitmap.getWidth(),
					advBitmap.getHeight() / 3);
		
		// Ads use the road tiles' x positions, so they scroll and wrap with the road.
		advRectLeft = new Rect(roadX1, advTop, roadRight1, advBottom);
		advRectRight = new Rect(roadX2, advTop, roadRight2, advBottom);
	}
}

/*
 * Loads car, shadow, wheel and tyre bitmaps and draws one player car each frame, plus a second car
 * higher up the screen in twin mode. Every destination rectangle is a fixed fraction of
 * DragRaceView's screen size. computeLayout computes them once, at the end of the Context
 * constructor, so DragRaceView.screenWidth and screenHeight must be set before a CarSprite is
 * built. The body colour comes from Beginning.selectedMode and the twin's colour from
 * Beginning.selectedSide. Because twinMode is static and the boolean constructor only sets it, the
 * mode must be chosen before the Context constructor runs, or the twin bitmap and rectangles are
 * never made.
 */
package com.example.dragrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import yo.realdrags.dragrace.R;

public class CarSprite{
private Context context;
Bitmap carBitmap, shadowBitmap, wheelBitmap1, wheelBitmap2,tyreBitmap;
Bitmap twinCarBitmap;
int screenWidth, screenHeight;

/**
 * Static, so it is shared by every CarSprite; changing it through any instance affects the layout
 * and drawing of all later ones.
 */
public  static  boolean twinMode = false;

/**
 * One counter serves both cars, and each car's wheel branch in draw increments it, so in twin mode
 * it advances twice per frame.
 */
int wheelFrame = 0;

/**
 * Pixel edges filled by computeLayout; the A parts sit toward the right end of the car and the B
 * parts toward the left, going by their fractions.
 */
int carLeft, carTop, carRight, carBottom , shadowLeft, shadowTop, shadowRight, shadowBottom, wheelATop, wheelABottom, wheelBTop, wheelBBottom;
int wheelARight, wheelALeft, wheelBRight, wheelBLeft, tyreALeft,  tyreARight, tyreATop, tyreABottom, tyreBLeft, tyreBRight, tyreBTop, tyreBBottom;

int twinCarLeft, twinCarTop, twinCarRight, twinCarBottom, twinShadowLeft, twinShadowTop, twinShadowRight, twinShadowBottom;
int twinWheelALeft, twinWheelBLeft, twinWheelARight, twinWheelBRight, twinWheelATop, twinWheelBTop, twinWheelABottom, twinWheelBBottom, twinTyreARight; 
int twinTyreALeft, twinTyreBLeft,twinTyreATop, twinTyreABottom, twinTyreBRight, twinTyreBTop, twinTyreBBottom;
public Rect twinShadowRect,twinWheelRectA,twinWheelRectB,twinTyreRectA,twinTyreRectB, twinCarRect;
public Rect  shadowRect, wheelRectA,wheelRectB,tyreRectA,tyreRectB, carRect;


public CarSprite(Context context){
 this.context = context;
 this.screenWidth = DragRaceView.screenWidth;
 this.screenHeight = DragRaceView.screenHeight;

	BitmapFactory.Options options = new BitmapFactory.Options();
	options.inSampleSize = 8;

// carBitmap stays null when selectedMode is not 1, 2 or 3; twinCarBitmap follows the same mapping
// from selectedSide below.
if(Beginning.selectedMode == 1 ){
carBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.red);
}else if(Beginning.selectedMode == 2){
carBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue);
}else if(Beginning.selectedMode == 3){
carBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black);
}
// The twin bitmap is decoded only if twinMode is already true when this constructor runs.
if(twinMode){
if(Beginning.selectedSide == 1 ){
	twinCarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.red);
	}else if(Beginning.selectedSide == 2){
	twinCarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue);
	}else if(Beginning.selectedSide == 3){
	twinCarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.black);
	}
	}
shadowBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.shadow);
    wheelBitmap1 = BitmapFactory.decodeResource(context.getResources(),R.drawable.wheel1);
    wheelBitmap2 = BitmapFactory.decodeResource(context.getResources(),R.drawable.wheel2);
    tyreBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.tyre);
    
    // Runs last, after the screen size is copied, so every rectangle exists before the first draw.
    computeLayout();
}

/**
 * Each edge is a fraction times the copied screen size, truncated by the int cast. Example on 800
 * x 480: carRight = (int)(0.35375*800) = 283, carTop = (int)(0.40237*480) = 193 and carBottom =
 * (int)(0.61070*480) = 293. It reads the instance's copied size, not DragRaceView's current one.
 */
public void computeLayout(){
	carLeft =(int) (0*screenWidth);
	carRight = (int) (0.35375*screenWidth);
	carTop = (int) (0.40237*screenHeight);
	carBottom = (int)(0.61070*screenHeight);
	// A negative fraction, so the shadow starts left of the screen edge (-12 px at width 800) and
	// the canvas clips that part.
	shadowLeft = (int) (-0.0150*screenWidth);
	shadowRight = (int) (0.3995*screenWidth);
	shadowTop = (int)(0.50416*screenHeight);
	shadowBottom = (int)(0.65416*screenHeight);
	wheelALeft =(int) (0.26875*screenWidth);
	wheelBLeft = (int) (0.05950*screenWidth);
	wheelARight = (int) (0.31250*screenWidth);
	wheelBRight = (int) (0.10325*screenWidth);
	wheelATop = (int)(0.54281*screenHeight);
	wheelBTop = (int)(0.54125*screenHeight);
	wheelABottom = (int)(0.61572*screenHeight);
	wheelBBottom = (int)(0.61416*screenHeight);
	tyreALeft = (int)(0.25928*screenWidth);
	tyreBLeft = (int)(0.05000*screenWidth);
	tyreARight = (int)(0.32253*screenWidth);
	tyreBRight = (int)(0.11325*screenWidth);
	tyreATop = (int)(0.51854*screenHeight);
	tyreBTop = (int)(0.51854*screenHeight);
	tyreABottom = (int)(0.62395*screenHeight);
	tyreBBottom = (int)(0.62395*screenHeight);
	
	// New Rect objects on every call, so a second call replaces the rectangles that draw uses and
	// does not edit them in place.
	tyreRectA = new Rect(tyreALeft,tyreATop,tyreARight,tyreABottom);
	tyreRectB = new Rect(tyreBLeft,tyreBTop,tyreBRight,tyreBBottom);
	wheelRectB = new Rect(wheelBLeft,wheelBTop,wheelBRight,wheelBBottom);
	wheelRectA = new Rect(wheelALeft,wheelATop,wheelARight,wheelABottom);
	shadowRect= new Rect(shadowLeft,shadowTop,shadowRight,shadowBottom);
	carRect = new Rect(carLeft,carTop,carRight,carBottom);
	
	// Twin rectangles are set only in twin mode; otherwise they stay null, and draw reads them
	// only under the same flag.
	if(twinMode){
		twinCarLeft =(int) (0.04312*screenWidth);
		twinCarRight = (int) (0.35362*screenWidth);
		twinCarTop = (int) (0.18541*screenHeight);
		twinCarBottom = (int)(0.36833*screenHeight);
		twinShadowLeft = (int) (0.03*screenWidth);
		twinShadowRight = (int) (0.36375*screenWidth);
		twinShadowTop = (int)(0.28416*screenHeight);
		twinShadowBottom = (int)(0.41833*screenHeight);
		twinWheelALeft =(int) (0.27968*screenWidth);
		twinWheelBLeft = (int) (0.09498*screenWidth);
		twinWheelARight = (int) (0.31781*screenWidth);
		twinWheelBRight = (int) (0.13255*screenWidth);
		twinWheelATop = (int)(0.30714*screenHeight);
		twinWheelBTop = (int)(0.30714*screenHeight);
		twinWheelABottom = (int)(0.37068*screenHeight);
		twinWheelBBottom = (int)(0.37068*screenHeight);
		twinTyreALeft = (int)(0.27157*screenWidth);
		twinTyreBLeft = (int)(0.08675*screenWidth);
		twinTyreARight = (int)(0.32595*screenWidth);
		twinTyreBRight = (int)(0.14125*screenWidth);
		twinTyreATop = (int)(0.28772*screenHeight);
		twinTyreBTop = (int)(0.28772*screenHeight);
		twinTyreABottom = (int)(0.37835*screenHeight);
		twinTyreBBottom = (int)(0.37835*screenHeight);
		
		twinTyreRectA = new Rect(twinTyreALeft,twinTyreATop,twinTyreARight,twinTyreABottom);
		twinTyreRectB = new Rect(twinTyreBLeft,twinTyreBTop,twinTyreBRight,twinTyreBBottom);
		twinWheelRectB = new Rect(twinWheelBLeft,twinWheelBTop,twinWheelBRight,twinWheelBBottom);
		twinWheelRectA = new Rect(twinWheelALeft,twinWheelATop,twinWheelARight,twinWheelABottom);
		twinShadowRect= new Rect(twinShadowLeft,twinShadowTop,twinShadowRight,twinShadowBottom);
		twinCarRect = new Rect(twinCarLeft,twinCarTop,twinCarRight,twinCarBottom);
	}
	

}
/**
 * An instance made this way has no bitmaps or rectangles; its only effect is setting the shared
 * static twinMode.
 */
public CarSprite(boolean twin){
 twinMode=twin;
}

/**
 * Paints back to front: shadow, tyres, wheels, then body. The twin car goes first, so the player
 * car, drawn after it, overlaps it.
 */
public void draw(Canvas canvas){
	if(twinMode){
	canvas.drawBitmap(shadowBitmap, null, twinShadowRect, null);
	
	canvas.drawBitmap(tyreBitmap, null, twinTyreRectB, null);
    canvas.drawBitmap(tyreBitmap, null, twinTyreRectA, null);
    
    // alternate the two wheel frames to animate spinning
    if(wheelFrame%DragRaceView.speedLevel ==0 ){
    	 canvas.drawBitmap(wheelBitmap1, null, twinWheelRectB, null);
         canvas.drawBitmap(wheelBitmap1, null, twinWheelRectA, null);
         wheelFrame++;
    }else{
    	 canvas.drawBitmap(wheelBitmap2, null, twinWheelRectB, null);
         canvas.drawBitmap(wheelBitmap2, null, twinWheelRectA, null);
         wheelFrame++;
    }
   
    canvas.drawBitmap(twinCarBitmap, null, twinCarRect, null);
	}
	canvas.drawBitmap(shadowBitmap, null, shadowRect, null);
	
	canvas.drawBitmap(tyreBitmap, null, tyreRectB, null);
    canvas.drawBitmap(tyreBitmap, null, tyreRectA, null);
    
    // wheelBitmap1 shows when the counter is a multiple of speedLevel. With speedLevel 3 the
    // frames run 1, 2, 2, 1, 2, 2. A speedLevel of 1 always shows frame 1, and 0 would throw
    // ArithmeticException. In twin mode with speedLevel 2, the twin sees an even count and this
    // car an odd one, so the two cars show opposite frames.
    if(wheelFrame%DragRaceView.speedLevel ==0 ){
    	 canvas.drawBitmap(wheelBitmap1, null, wheelRectB, null);
         canvas.drawBitmap(wheelBitmap1, null, wheelRectA, null);
         wheelFrame++;
    }else{
    	 canvas.drawBitmap(wheelBitmap2, null, wheelRectB, null);
         canvas.drawBitmap(wheelBitmap2, null, wheelRectA, null);
         wheelFrame++;
    }
   
    canvas.drawBitmap(carBitmap, null, carRect, null);
}

	


}

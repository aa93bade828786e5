/*
 * Draws a gear-shift plate with a knob and tracks a four-step shift pattern from touches. Going by
 * the layout, the steps move the knob from top-left down to bottom-left, up to top-middle, down to
 * bottom-middle, then up to top-right. Each onTouch method first waits for a touch inside its gate
 * zone, then engages its step when a touch lands on the step's target, playing the gear sound if
 * it has loaded. draw calls updateKnobRect to place the knob from the engaged flags. The flags are
 * never cleared here, so each instance runs the pattern once.
 */
package com.example.dragrace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import yo.realdrags.dragrace.R;

public class GearControls {
	private Context context; 
	Bitmap knobBitmap, gearsBitmap ;
	/**
	 * knobRect starts at a fixed spot from the constructor; updateKnobRect may replace it on every
	 * draw.
	 */
	Rect knobRect, gearsRect;
	float knob1Top, knob1Bottom, knob1Left, knob1Right, knob1SlotTop , knob1SlotBottom, knob1SlotLeft, knob1SlotRight;
	float knob2Top, knob2Bottom, knob2Left, knob2Right, knob2SlotTop , knob2SlotBottom, knob2SlotLeft, knob2SlotRight;
	float knob3Top, knob3Bottom, knob3Left, knob3Right;
	float knobZone1Top, knobZone1Bottom, knobZone1Left, knobZone1Right,  knobZone2Top, knobZone2Bottom, knobZone2Left, knobZone2Right,
			knobZone3Top, knobZone3Bottom, knobZone3Left, knobZone3Right, knobZone4Top, knobZone4Bottom, knobZone4Left, knobZone4Right;
	int screenHeight, screenWidth, knobSize, knobBorder;
	
	/**
	 * A touchedStart flag latches once its zone is touched, so later touches only need to hit the
	 * target to engage that step.
	 */
	boolean touchedStart1 = false, touchedStart2 = false, touchedStart3 = false, touchedStart4 = false,
					knob1Engaged = false, knob2Engaged = false, knob3Engaged = false, knob4Engaged = false;
	int touchX = 0, touchY = 0;
	boolean soundLoaded;
	SoundPool soundPool;

	private int gearSoundId;
	private int streamId;
	
	public GearControls(Context ctx) {
		Log.e("GEARZZ", "|------------|");
		this.context = ctx;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 8;
		knobBitmap = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.knob);
		gearsBitmap = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.gears);
		
		screenHeight = DragRaceView.screenHeight;
		screenWidth = DragRaceView.screenWidth;
				// Example on 800 x 480: gearsRect = (15, 233, 287, 474), from 0.01875*800,
				// 0.486*480 truncated, 0.35875*800 and 0.988125*480 truncated.
				gearsRect = new Rect((int)(0.01875 * screenWidth),(int)(0.486 * screenHeight),(int)(0.35875 * screenWidth),(int)(0.988125 * screenHeight));
				knobRect = new Rect((int)(0.0075 * screenWidth),(int)(0.4802 * screenHeight),(int)(0.0725 * screenWidth),(int)(0.5885 * screenHeight));
				
		initLayout();
	}
	
	/**
	 * With two pointers the knob is centred on the last engaging touch. With one pointer it sits
	 * at knob1 until step 1 engages. After that, the highest engaged step wins, because the flags
	 * pile up: step 4 puts it at knob3, step 3 at knob2Slot, step 2 at knob2 and step 1 at
	 * knob1Slot. With any other pointer count, knobRect keeps its last value.
	 */
	private void updateKnobRect(){
		if(DragRaceView.pointerCount ==2){
			 // touchX and touchY change only when a step engages, so the knob sits at that point
			 // rather than following the finger. Example: knobSize 52 at width 800 and touch (100,
			 // 400) give (74, 374, 126, 426).
			 knobRect = new Rect(touchX-knobSize/2,touchY-knobSize/2,touchX+knobSize/2,touchY+knobSize/2);
		  	}
		  	else if(DragRaceView.pointerCount ==1){
		  		if(!knob1Engaged){
					knobRect = new Rect((int)knob1Left-knobBorder,(int)knob1Top-knobBorder,(int)knob1Right+knobBorder,(int)knob1Bottom+knobBorder);
					}else if(knob4Engaged){
							knobRect = new Rect((int)knob3Left-knobBorder,(int)knob3Top-knobBorder,(int)knob3Right+knobBorder,(int)knob3Bottom+knobBorder);
					}else if(knob3Engaged){
							knobRect = new Rect((int)knob2SlotLeft-knobBorder,(int)knob2SlotTop-knobBorder,(int)knob2SlotRight+knobBorder,(int)knob2SlotBottom+knobBorder);
					}else if(knob2Engaged){
						knobRect = new Rect((int)knob2Left-knobBorder,(int)knob2Top-knobBorder,(int)knob2Right+knobBorder,(int)knob2Bottom+knobBorder);
					}else if(knob1Engaged){
						knobRect = new Rect((int)knob1SlotLeft-knobBorder,(int)knob1SlotTop-knobBorder,(int)knob1SlotRight+knobBorder,(int)knob1SlotBottom+knobBorder);
					}
		  		}
	
	} 
	
	
	public void initLayout(){
		// At width 800, knobSize = 52 px and knobBorder = (int)(0.008828125*800) = 7 px, the
		// padding added on each side of a knob position.
		knobSize = (int)(0.065 * screenWidth);
		knobBorder = (int)(0.0088281250 * screenWidth);
		knob1Left = (float)(0.0186375* screenWidth);
		knob1Top = (float)(0.483843* screenHeight);
		knob1Right = (float)(0.06598125* screenWidth);
		knob1Bottom = (float)(0.56275* screenHeight);
		
		knob1SlotLeft = (float)(0.0186375* screenWidth);
		knob1SlotTop = (float)(0.908843* screenHeight);
		knob1SlotRight = (float)(0.06598125* screenWidth);
		knob1SlotBottom = (float)(0.98775* screenHeight);
		
		knob2Left = (float)(0.1653125* screenWidth);
		knob2Top = (float)(0.483843* screenHeight);
		knob2Right = (float)(0.21265625* screenWidth);
		knob2Bottom = (float)(0.56275*  screenHeight);
		
		knob2SlotLeft = (float)(0.1653125* screenWidth);
		knob2SlotTop = (float)(0.908843* screenHeight);
		knob2SlotRight = (float)(0.21265625* screenWidth);
		knob2SlotBottom = (float)(0.98775*  screenHeight);
		
		knob3Left = (float)(0.311906* screenWidth);
		knob3Top = (float)(0.483843* screenHeight);
		knob3Right = (float)(0.35925* screenWidth);
		knob3Bottom = (float)(0.56275* screenHeight);
		
		// Regions a drag must pass through before a knob can engage its slot.
		knobZone1Left=(float)(0.016575*screenWidth);
		knobZone1Right=(float)(0.066575*screenWidth);
		knobZone2Left=(float)(0.08456*screenWidth);
		knobZone2Right=(float)(0.16018*screenWidth);
		knobZone3Left=(float)(0.1665125*screenWidth);
		knobZone3Right=(float)(0.2165125*screenWidth);
		knobZone4Left=(float)(0.23036*screenWidth);
		knobZone4Right=(float)(0.30598*screenWidth);
		
		// The gate zones lie in the band between the top knob row (about 0.48 to 0.56 of the
		// height) and the slot row (about 0.91 to 0.99). Zones 1 and 3 share their columns with
		// knob1 and knob2, and zones 2 and 4 lie between the columns.
		knobZone1Bottom=(float)(0.777*screenHeight);
		knobZone1Top=(float)(0.6625*screenHeight);
		knobZone2Bottom=(float)(0.79325*screenHeight);
		knobZone2Top=(float)(0.65054*screenHeight);
		knobZone3Bottom=(float)(0.777*screenHeight);
		knobZone3Top=(float)(0.6625*screenHeight);
		knobZone4Bottom=(float)(0.79325*screenHeight);
		knobZone4Top=(float)(0.65054*screenHeight);
		
		// gear change sound
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
		gearSoundId = soundPool.load(context, R.raw.gearchange, 1);
		
	}
	
	/**
	 * The gate and the target do not overlap, so one call cannot both latch and engage. A drag
	 * engages step 1 only when an earlier touch has passed through zone 1. No earlier step is
	 * checked here or in the other steps, so their order rests on the caller.
	 */
	public void onTouchFirst(int x, int y){
		if(!knob1Engaged){
			if((x >= knobZone1Left)&&(x <= knobZone1Right)&&(y >= knobZone1Top)&&(y <= knobZone1Bottom)){
				touchedStart1 = true;
				}
			if(touchedStart1){
			if((x >= knob1SlotLeft)&&(x <=knob1SlotRight)&&(y >= knob1SlotTop)&&(y <= knob1SlotBottom)){
				touchX = x;
				touchY = y;
				knob1Engaged=true;
				if (soundLoaded) {
			         streamId = soundPool.play(gearSoundId, 1, 1, 1, 0, 1f); 
			    }
				
				}
			}
		}
	}	
		
	/**
	 * updateKnobRect runs first so the knob shows the latest flags, and the knob is drawn after
	 * the plate so it sits on top.
	 */
	public void draw(Canvas canvas) {
		updateKnobRect();
			canvas.drawBitmap(gearsBitmap, null, gearsRect, null);
			canvas.drawBitmap(knobBitmap, null, knobRect, null);		
	}
	
	/**
	 * Step 2's target is the knob2 position at top-middle, reached through zone 2 between the
	 * first two columns.
	 */
	public void onTouchSecond(int x, int y){
		if(!knob2Engaged){
			if((x >= knobZone2Left)&&(x <= knobZone2Right)&&(y >= knobZone2Top)&&(y <= knobZone2Bottom)){
				touchedStart2 = true;
				}
			if(touchedStart2){
			if((x >= knob2Left)&&(x <= knob2Right)&&(y >= knob2Top)&&(y <= knob2Bottom)){
				
				touchX = x;
				touchY = y;
				knob2Engaged = true; 
				if (soundLoaded) {
			         streamId = soundPool.play(gearSoundId, 1, 1, 1, 0, 1f); 
			    }
			}
			}
		}	
	}
	/**
	 * Step 3's target is knob2Slot at bottom-middle, the same rectangle updateKnobRect uses once
	 * knob3Engaged is set.
	 */
	public void onTouchThird(int x, int y){
		if(!knob3Engaged){
			if((x >= knobZone3Left)&&(x <= knobZone3Right)&&(y >= knobZone3Top)&&(y <= knobZone3Bottom)){
				touchedStart3 = true;
				}
			if(touchedStart3){
			if((x >= knob2SlotLeft)&&(x <= knob2SlotRight)&&(y >= knob2SlotTop)&&(y <= knob2SlotBottom)){
				touchX = x;
				touchY = y;
				knob3Engaged = true; 
				if (soundLoaded) {
			         streamId = soundPool.play(gearSoundId, 1, 1, 1, 0, 1f); 
			    }
				}
			}
		}	
	}	
	/**
	 * Step 4's target is the knob3 position at top-right, reached through zone 4.
	 */
	public void onTouchFourth(int x, int y){
		if(!knob4Engaged){
			if((x >= knobZone4Left)&&(x <= knobZone4Right)&&(y >= knobZone4Top)&&(y <= knobZone4Bottom)){
				touchedStart4 = true;
				}
			if(touchedStart4){
			if((x >= knob3Left)&&(x <= knob3Right)&&(y >= knob3Top)&&(y <= knob3Bottom)){
				touchX = x;
				touchY = y;
				knob4Engaged = true; 
				if (soundLoaded) {
			         streamId = soundPool.play(gearSoundId, 1, 1, 1, 0, 1f); 
			    }
			}
			}
		}	
	}	

	
}

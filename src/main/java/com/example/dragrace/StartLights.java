/*
 * Draws the start lights from one bitmap split into red, yellow and green thirds, and triggers the
 * race start. While DragRaceView.gear is "off", draw keeps resetting startTime, so timing begins
 * once the gear leaves "off". On the timed path, red lasts 3 s and yellow runs to 6 s. Green then
 * sets DragRaceView.started and records greenTime once. After the start the lights scroll left by
 * BackgroundRenderer.scrollSpeed each frame, and lightsDone becomes true once they leave the
 * screen. The flags are static, and for roles 1 and 3 only their values choose the light.
 */
package com.example.dragrace;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

public class StartLights{
	Bitmap lightsBitmap;
	Rect redRegion, yellowRegion, greenRegion,
	sourceRect,drawRect;
	public static long greenTime=0;
	int stage = 0;
	long startTime;
	public StartLights(Bitmap bmp){
		 	BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 8;
		lightsBitmap = bmp;
		
		// Example on 800 x 480: (312, 64, 455, 143).
		drawRect = new Rect((int)(0.3908*DragRaceView.screenWidth),(int)(0.13498*DragRaceView.screenHeight),(int)(0.5691*DragRaceView.screenWidth),(int)(0.29957*DragRaceView.screenHeight));
		lightsDone =false; 
		redShown = false;
		yellowShown = false;
		greenShown = false;
		// Integer thirds. For a bitmap 301 px wide, red spans 0 to 100, yellow 100 to 200, and
		// green 200 to 301, taking the leftover pixel.
		redRegion = new Rect(0,0, bmp.getWidth()/3,bmp.getHeight());
		yellowRegion= new Rect(bmp.getWidth()/3,0, (bmp.getWidth()/3)*2,bmp.getHeight());
		greenRegion = new Rect((bmp.getWidth()/3)*2,0,bmp.getWidth(),bmp.getHeight());
		
		sourceRect= new Rect();
		greenTime = 0;
	}
	
	public static boolean lightsDone = false;
	public static boolean redShown = false, yellowShown = false, greenShown = false;


	// Roles 0, 2 and 4 run the timed sequence (2 and 4 signal the peer); roles 1 and 3 follow the received flags.
	private void updateLights(){
		if(MainActivity.connectionRole == 2 || MainActivity.connectionRole==4 || MainActivity.connectionRole==0){
			long currentTime = System.currentTimeMillis();		
		// At exactly 3000 or 6000 ms no branch matches, so sourceRect keeps the previous region
		// for that instant.
		if(currentTime < startTime +1000*3){ // red
			sourceRect.set(redRegion);
			// On this path redShown, yellowShown and greenShown mean "already sent", so each
			// colour goes to the peer once.
			if(!redShown && MainActivity.connectionRole==2){
				MainActivity.bluetoothSession.send("red");
				redShown = true;
				}else
					if(!redShown && MainActivity.connectionRole==4){
						MainActivity.wifiSession.send("red");
						redShown = true;
						}
		}else
			if( currentTime > startTime + 1000*3 && currentTime < startTime +1000*6){ //yellow 
				sourceRect.set(yellowRegion);
				if(!yellowShown && MainActivity.connectionRole==2){
					MainActivity.bluetoothSession.send("yellow");
					yellowShown = true;
					}else
					if( !yellowShown && MainActivity.connectionRole==4){
						MainActivity.wifiSession.send("yellow");
						yellowShown = true;
						}
			}else
				if(currentTime > startTime + 1000*6){ // green - go!
					sourceRect.set(greenRegion);
					DragRaceView.started = true;
					// The greenTime guard makes the green send and the timestamp happen once; the
					// constructor resets greenTime to 0 for each new race.
					if(greenTime == 0){
						if(!greenShown && MainActivity.connectionRole==2){
							MainActivity.bluetoothSession.send("green");
							greenShown = true;
							}
						else if(!greenShown && MainActivity.connectionRole==4){
							MainActivity.wifiSession.send("green");
							greenShown = true;
							}
						greenTime = System.currentTimeMillis();
					}
				}
		}else if(MainActivity.connectionRole == 1 || MainActivity.connectionRole==3){
			
			// Red and yellow flags are cleared once shown, and sourceRect keeps that colour until
			// the next flag arrives. Green is never cleared, so the greenTime guard keeps the
			// start from repeating.
			if(redShown ){
				sourceRect.set(redRegion);
				Log.e("Lighting", "RED....");
				redShown = false;
			}else if(yellowShown ){
				sourceRect.set(yellowRegion);
				Log.e("Lighting", "YELLOW....");
				yellowShown = false;
				}else
				if(greenShown ){
					sourceRect.set(greenRegion);
					Log.e("Lighting", "GREEN....");
					if(greenTime == 0){
						DragRaceView.started = true;
						greenTime = System.currentTimeMillis();
					}
				}
		}
		
	}
	public void draw(Canvas canvas){
		
		if(!DragRaceView.gear.equals("off")){
		updateLights(); // sets the light region for the current stage
		}else{
			startTime = System.currentTimeMillis();
		}
		// Before the start the lights stay put; afterwards both edges move left by scrollSpeed
		// pixels per frame.
		if(!DragRaceView.started){ 
			canvas.drawBitmap(lightsBitmap, sourceRect, drawRect, null);
		}else{
			drawRect.left-=BackgroundRenderer.scrollSpeed;
			drawRect.right-= BackgroundRenderer.scrollSpeed;
			canvas.drawBitmap(lightsBitmap, sourceRect, drawRect, null);
			if(drawRect.right < 0){
				lightsDone = true;
			}
			
			
		}
	}
	
}

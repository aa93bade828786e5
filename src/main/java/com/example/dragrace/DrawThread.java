/*
 * Renders on its own thread. While the shared static running flag is true, it locks the view's
 * surface canvas, has DragRaceView paint it, posts it, and then sleeps out the rest of a frame of
 * about 33 ms. Because running is static, setRunning on any instance stops every DrawThread.
 */
package com.example.dragrace;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

@SuppressLint("WrongCall")
public class DrawThread extends Thread{
	
	private DragRaceView view;
	public static volatile boolean running=false;
	
	 public DrawThread(DragRaceView view){
		 this.view=view;
	 }
	 
	 public void setRunning(boolean run){
		 running=run;
	 }
	 
	 @Override
	 public void run()
	 {
		 while(running){
				long startTime = System.currentTimeMillis();
				Canvas canvas = null;
				try {
					canvas = view.getHolder().lockCanvas();
					synchronized (view.getHolder()) {
						// onDraw is called directly on the locked surface canvas, which is why the
						// WrongCall lint warning is suppressed on the class.
						view.onDraw(canvas);
					}
				} finally {
					// lockCanvas can return null when the surface is not ready, so the unlock runs
					// only for a canvas that was actually locked.
					if (canvas != null) {
						view.getHolder().unlockCanvasAndPost(canvas);
					}
				}
				// frame time of 33 ms, about 30 frames per second
				long sleepTime = 33L - (System.currentTimeMillis() - startTime);
				
				// A frame that took 20 ms sleeps 13 ms; one that took 33 ms or more gets no sleep,
				// and the next frame starts at once.
				if(sleepTime >0){
	       			try{
	       				sleep(sleepTime);
	       			}catch(Exception e){}
	       		}
			}
	 }

}

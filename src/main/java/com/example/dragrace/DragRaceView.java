/*
 * Runs one drag race on a SurfaceView: it sizes bitmaps to the screen, plays engine sounds through
 * a SoundPool and builds per-gear distance tables in the constructor, then turns throttle, clutch
 * and shifter touches into gear changes. The gear string moves from "off" to "idling" to "Gear1"
 * through "Gear5", and onTouchEvent, onDraw and the shiftToGear methods all branch on it. Each
 * shift resets the needle angle, engine rate and step count, and onDraw reads those values to
 * place the needle, digits and scrolling scenery. A second racer is advanced from a four-slot ring
 * of updates. When the distance limit is reached, endRace stores the times, sends the result and
 * opens the Ending screen.
 */
package com.example.dragrace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import yo.realdrags.dragrace.R;

/**
 * Responsible for drawing the race and animation graphics, containing methods needed to draw the car, accelerate, decelerate etc
 */

public class DragRaceView extends SurfaceView {
	
	/**
	 * The context passed in at construction, used to start the Ending activity and to build the
	 * helper objects.
	 */
	Context context;
	DrawThread renderThread;
	SurfaceHolder surfaceHolder;
	AudioManager audioManager;
	SoundPool soundPool;
	Paint textPaint;
	Matrix arrowMatrix;
	
	//Sound variables
	private int engineSoundId;
	/**
	 * Stream ids returned by SoundPool.play, kept so stopSound can stop the stream that matches
	 * soundState.
	 */
	private int idleStreamId;
	private int screechSoundId;
	private int screechStreamId;
	private int deAcceSoundId;
	int deAcceStreamId;
	private int brokenSoundId;
	private int brokenStreamId;
	int engineStreamId;
	/**
	 * currentVolume divided by maxVolume gives volumeRatio, the left and right volume for every
	 * engine, idle, broken and decel sound.
	 */
	float currentVolume;
	float maxVolume;
	float volumeRatio;
	/**
	 * Holds "idle", "engine", "broken", "deAcce" or "" and tells stopSound which stream id to
	 * stop.
	 */
	String soundState;
	
	//Screen resolution
	public static int screenWidth;
	public static int screenHeight;

	//Graphics variables
	Bitmap speedoBitmap, treeBitmap,lightsBitmap,roadBitmap;
	Bitmap arrowBitmap;
	Bitmap clutchBitmap, throttleBitmap;
	Bitmap scratchBitmap1, scratchBitmap2, scratchBitmap3;
	/**
	 * The Dst rectangles are fixed screen positions, while the Src rectangles pick cells of the
	 * digits bitmap and are replaced each frame by updateDisplay.
	 */
	Rect speedoRect,roadRect,treeRect,lightsSrcRect,dialRect, onesDst,tensDst,hundredsDst,gearDst;
	Rect onesSrc,tensSrc,hundredsSrc, gearSrc;
	Rect clutchRect, throttleRect;
	Bitmap digitsBitmap;
	/**
	 * needleAngle is in degrees, and 22.5 is the resting angle that every shift and sound method
	 * measures from.
	 */
	float needleAngle=0,baseScaleY=0,baseScaleX=0,needleBaseX=0;
	float needleBaseY=0, needleX=0,needleY=0, pivotX=0,pivotY=0,
	needleScaleX=0,needleScaleY=0;
	int digitWidth,digitHeight;
	int clutchWidth,clutchHeight,clutchX,clutchY,throttleWidth,throttleHeight,
	throttleX,throttleY,hcount=0,hcount2=0,hcount3=0;
	float throttleLevel, engineRate;
    /**
     * Public static, so its value stays with the class between races, which is why the constructor
     * resets it to 1.
     */
    public static int speedLevel=1;
    public static int pointerCount;
    public static byte segmentCode;
	
	//Race status variables
	boolean racing = false;
	boolean soundPlaying = false;
	boolean  canStart = false, resetFlag = false, check1Flag = false, pointerDown = false, firstChoice = false;
	public static String gear;
	int tableIndex;
	byte curveCode;
	private SparseArray<PointF> touchPoints;
	public int gearSteps, shiftCount;

	
	//Race animation variables
	GearControls shifter;
	StartLights lights;
	BackgroundRenderer scenery;
	CarSprite effects;
	float decAcce = 0, acce = 0;
	float unitScale;
	int roadLength;
	int spareTicks=0,targetCount=0,maxTicks=0;
	int racerIndex=0;
	/**
	 * Four update slots for the second racer, read in turn by updateRacer through racerIndex.
	 */
	public static RacerUpdate[] racers =new RacerUpdate[4] ;
	
	/**
	 * Built by buildGearTables with 286, 837, 1797, 4045 and 10137 entries for gears one to five.
	 */
	Float[] gear1Curve,gear2Curve,gear3Curve,gear4Curve,gear5Curve;
	Float ghostFinalDistance=null, launchSpeedB=null;
	/**
	 * A pointer id of -1 means no finger is on that control, and endRace sets throttlePointerId to
	 * -10.
	 */
	int throttlePointerId=-1, clutchPointerId=-1,idleTicks=0,savedTicks=0;

	RaceDataSaver logger;

	//Race Data variables
	float speedA = 0, speedB = 0,  speedC = 0,  speedD = 0,
	speedE= 0,  reactionTime = 0,  elapsedTime = 0,  quarterMileTime = 0,
	halfMileTime = 0,  kmTime = 0,    accelTotal = 0, zeroHundredTime = 0;
	float clutchAngle = 0,gearDecay = 0,speedValue = 0;
	long timeA = 0,timeB = 0, throttleTime = 0;
	float timeCounter = 0, timeCounterB = 0, timeCounterC = 0, timeCounterD = 0;
	public static boolean raceOver= false;
	byte gearCode = 1,limitCode=10,loadRequired=0;

	
	//Second racer variables
	int lastCount=-1;
	Float racerDist=0.0f;
	Float racerSpeed=0.0f;
	boolean serverPending=false,largeJump=false;
	boolean clientBusy=false;
	public static Float overLap=0.0f;
    public static String statusText, statusText2, statusText3;
    public static int tick, track;

    public static Boolean started;
	
	/**
	 * The static fields are reset here because they belong to the class and would otherwise carry
	 * values from a previous race into this one.
	 */
	public DragRaceView(Context context) {
		super(context);
		    this.context = context;
 

		    renderThread = new DrawThread(this);
		    
		    surfaceHolder = getHolder();
		    surfaceHolder.setFormat(PixelFormat.RGBA_8888);
		    surfaceHolder.addCallback(new SurfaceCallback(this));

		    // "off" is the pre-race state that the throttle branch of onTouchEvent checks before
		    // it plays the idle sound and starts the race loop.
		    gear="off";
		    pointerCount=0;
		    speedLevel=1;
		    statusText="";
		    statusText2="";
		    statusText3="";
		    tick=0;
		    track=0;
		    overLap=0.0f;
		    segmentCode=0;
		    raceOver=false;

		    audioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    // For example, a music volume of 9 out of 15 gives 0.6.
		    volumeRatio = currentVolume/maxVolume;
		    
		    // Up to six streams can play at once on the music stream, and the listener is
		    // registered before the load calls so that every load completion is reported.
		    soundPool = new SoundPool(6,AudioManager.STREAM_MUSIC,0);		    
		    soundPool.setOnLoadCompleteListener(new ViewSoundLoadListener(this));

		    engineSoundId = soundPool.load(getContext(), R.raw.engine, 1);
		    Log.e("SOUNDLOAD","Eng"+engineSoundId);
		    screechSoundId = soundPool.load(getContext(), R.raw.screech, 1);
		    Log.e("SOUNDLOAD","Scr"+screechSoundId);
		    deAcceSoundId = soundPool.load(getContext(), R.raw.deacce, 1);
		    Log.e("SOUNDLOAD","deAcc"+deAcceSoundId);
		    brokenSoundId=soundPool.load(getContext(),R.raw.broken,1);
		    Log.e("SOUNDLOAD","Broken"+brokenSoundId);
		    
			WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay(); 
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			Point size = new Point();
			display.getSize(size);
			// Every layout value below is derived from these two numbers, so the layout follows
			// the display size.
			screenWidth = size.x;
			screenHeight=size.y;

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 1;
		
			
			// loads graphics needed to display and animate   
		    speedoBitmap	 	=BitmapFactory.decodeResource(this.getResources(),R.drawable.speedo,options);
		    treeBitmap 			=BitmapFactory.decodeResource(this.getResources(),R.drawable.tree,options);
		    lightsBitmap 		=BitmapFactory.decodeResource(this.getResources(),R.drawable.lights,options);
		    roadBitmap 			=BitmapFactory.decodeResource(this.getResources(),R.drawable.road_start,options);
		    arrowBitmap			=BitmapFactory.decodeResource(this.getResources(),R.drawable.arrow,options);
		    clutchBitmap		=BitmapFactory.decodeResource(this.getResources(),R.drawable.clutch,options);
		    throttleBitmap		=BitmapFactory.decodeResource(this.getResources(),R.drawable.acce,options);
		    digitsBitmap		=BitmapFactory.decodeResource(this.getResources(),R.drawable.numbers,options);

			//Setting up the positions to display and animate the graphics 
			int arrowWidth = arrowBitmap.getWidth(); 
			int arrowHeight = arrowBitmap.getHeight();
			
		    // Integer arithmetic runs before the float assignment, so the result is truncated: a
		    // width of 1280 gives 179*1280/800 = 286, not 286.4. left is height minus that value,
		    // so at a height of 720 the panel starts at y = 434.
		    float top 		= (179*size.x/800);
		    float left 		= size.y - top;
		    baseScaleY 		= (float) (0.1296*top);
		    baseScaleX 		= (float) (0.16*size.x);
		     needleBaseX 	= (float) (0.355*size.x);
		    needleBaseY 	= (float) (left + (149.3 * (top/179)));
		    // The digits bitmap is a grid of two columns and ten rows. The left column holds the
		    // speed digits and the right column holds the gear digits, and row n shows digit n.
		    digitWidth 		= digitsBitmap.getWidth()/2;
		    digitHeight		= digitsBitmap.getHeight()/10;
		    speedoRect		= new Rect(0,(int)left,size.x,size.y);
		    roadRect 		= new Rect(0, 0, size.x, (int)(0.8617*size.y));
		    treeRect 		= new Rect((int)(0.2597*size.x),(int)(0.07291*size.y),(int)(0.7347*size.x),(int)(0.5198*size.y));
		    lightsSrcRect 	= new Rect(0,0,lightsBitmap.getWidth()/3,lightsBitmap.getHeight()); 
		    dialRect 		= new Rect((int)(0.70973*size.x),(int)(0.13841*size.y),(int)(0.71973*size.x),(int)(0.25716*size.y));
		    onesDst 	= new Rect((int)(0.29*size.x),(int)(0.8483*size.y),(int)(0.309*size.x),(int)(0.899*size.y));
		    tensDst 		= new Rect((int)(0.271*size.x),(int)(0.8483*size.y), (int)(0.290*size.x), (int)(0.899*size.y));
		    hundredsDst 		= new Rect((int)(0.252*size.x),(int)(0.8483*size.y),(int)(0.271*size.x),(int)(0.899*size.y));
		    gearDst 		= new Rect((int)(0.726*size.x),(int)(0.8483*size.y),(int)(0.754*size.x),(int)(0.899*size.y));
		    onesSrc  	= new Rect(0,0,digitsBitmap.getWidth()/2,digitsBitmap.getHeight()/10);
		    tensSrc 		= new Rect(0,0,digitsBitmap.getWidth()/2,digitsBitmap.getHeight()/10);
		    hundredsSrc 		= new Rect(0,0,digitsBitmap.getWidth()/2,digitsBitmap.getHeight()/10);
		    gearSrc 		= new Rect(digitsBitmap.getWidth()/2,0,digitsBitmap.getWidth()/2,digitsBitmap.getHeight()/10);

			needleX=needleBaseX;
			needleY=needleBaseY;
			clutchWidth = (int)(0.076*size.x);
			clutchHeight= (int)(0.522*top);
			clutchX  = (int)(0.77394*size.x);
			clutchY = (int) (left - (20.348 * (top/179)));
			throttleWidth = (int)(0.076*size.x);
			throttleHeight = (int)(0.7486*top);
			throttleX = (int) (0.872*size.x);
			throttleY = (int) (left - (36.2 * (top/179)));
			// These scales make the arrow bitmap baseScaleX wide and baseScaleY tall. The pivot
			// sits at 89.3% of the scaled width and half the scaled height, so the needle turns
			// about that point.
			needleScaleX = baseScaleX/arrowWidth;
			needleScaleY = baseScaleY/arrowHeight;
		    pivotX = (float) (arrowWidth * needleScaleX * 0.893);
		    pivotY = (float) (needleScaleY*arrowHeight * 0.5);


		    // These rectangles also serve as the hit areas that onTouchEvent tests with strict
		    // inequalities.
		    clutchRect 		= new Rect(clutchX, clutchY, clutchX+clutchWidth, clutchY+clutchHeight);
			throttleRect 	= new Rect(throttleX,throttleY,throttleX+throttleWidth,throttleY+throttleHeight); 
			engineRate = 0.5f;
            maxTicks=22;
            started=false;

			// These field are only for display purposes
			textPaint = new Paint();
			textPaint.setColor(Color.GREEN);
			textPaint.setTextSize(72);
			
			touchPoints = new SparseArray<>();
			ghostFinalDistance=0.0f; launchSpeedB=0.0f; engineRate=0.5f;
			unitScale = size.x / 50f;
			roadLength=(int) (size.x*0.75);
			
			shifter = new GearControls(context);
			lights = new StartLights(lightsBitmap);
			scenery= new BackgroundRenderer(context);
			effects= new CarSprite(context);
			logger= new RaceDataSaver(context);

            // Every slot must exist before updateRacer reads racers[racerIndex].
            for(int i=0;i<4;i++){
                racers[i]=new RacerUpdate();
            }
			
			// Runs last because the tables depend on MainActivity.connectionRole, Beginning.stage
			// and QuizzActivity.handicapDisabled as they are at the moment the view is built.
			buildGearTables();
	}

	/**
	 * Does nothing once the needle passes 157.5 degrees, and returns early for any gear other than
	 * Gear1 to Gear5, such as "off" or "idling", leaving the previous digit cells in place.
	 */
	private void updateDisplay() 
	{
		if(needleAngle<=157.5f)
		{
			int newWidth = getWidth();
			if(gear.equals("Gear1")) 
			{
				// The gear digit is taken from the right column, at the row equal to the gear
				// number.
				gearSrc = new Rect(digitsBitmap.getWidth()/2,(digitsBitmap.getHeight()/10)*1,digitsBitmap.getWidth(),(digitsBitmap.getHeight()/10)*2);
			}
			else if(gear.equals("Gear2")) 
			{
				gearSrc = new Rect(digitsBitmap.getWidth()/2,(digitsBitmap.getHeight()/10)*2,digitsBitmap.getWidth(),(digitsBitmap.getHeight()/10)*3);
			}
			else if (gear.equals("Gear3")) 
			{
				gearSrc = new Rect(digitsBitmap.getWidth()/2,(digitsBitmap.getHeight()/10)*3,digitsBitmap.getWidth(),(digitsBitmap.getHeight()/10)*4);
			}
			else if (gear.equals("Gear4")) 
			{
				gearSrc = new Rect(digitsBitmap.getWidth()/2,(digitsBitmap.getHeight()/10)*4,digitsBitmap.getWidth(),(digitsBitmap.getHeight()/10)*5);
			}
			else if (gear.equals("Gear5")) 
			{
				gearSrc = new Rect(digitsBitmap.getWidth()/2,(digitsBitmap.getHeight()/10)*5,digitsBitmap.getWidth(),(digitsBitmap.getHeight()/10)*6);
			}
			else
			{
				return;
			}
			
			// updating speedo digits
			String speedString = String.valueOf((int)speedValue);
			Integer lastDigit = Integer.valueOf(StringUtils.right(speedString,1));
			onesSrc = new Rect(0,digitHeight*lastDigit,digitWidth,digitHeight*(lastDigit+1));
			if(speedValue>99)
			{
				Integer firstDigit = Integer.valueOf(StringUtils.left(speedString,1));
				hundredsSrc= new Rect(0,digitHeight*firstDigit,digitWidth,digitHeight*(firstDigit+1));
				Integer middleDigit = Integer.valueOf(StringUtils.mid(speedString,1,1));
				tensSrc = new Rect(0,digitHeight*middleDigit,digitWidth,digitHeight*(middleDigit+1));
			}
			else if(speedValue<100 && speedValue>=10)
			{
				Integer firstDigit = Integer.valueOf(StringUtils.left(speedString,1));
				tensSrc= new Rect(0,digitHeight*firstDigit,digitWidth,digitHeight*(firstDigit+1));
				hundredsSrc = new Rect(0,0,digitWidth,digitHeight);
			}
			else tensSrc = new Rect(0,0,digitWidth,digitHeight);
			
			// Scroll speed is a fraction of the view width per frame, so at a width of 1280 and a
			// speed of 95 it is (int)(0.07*1280) = 89 pixels. speedLevel is changed only in the
			// bands from above 10 to 110 and keeps its last value outside them.
			if(speedValue>250){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.12);
			}else if(speedValue>225){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.12);
			}else if(speedValue>200){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.12);
			}else if(speedValue>175){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.11);
			}else if(speedValue>150){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.10);
			}else if(speedValue>130){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.09);
			}else if(speedValue>110){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.08);
                speedLevel=13;
			}else if(speedValue>90){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.07);
                speedLevel=9;
			}else if(speedValue>70){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.06);
                speedLevel=7;
			}else if(speedValue>50){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.05);
                speedLevel=4;
			}else if(speedValue>30){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.04);
                speedLevel=3;
			}else if(speedValue>10){
				BackgroundRenderer.scrollSpeed=(int) (newWidth*0.02);
                speedLevel=2;
			}

		}	
	}
	
	/**
	 * A new matrix is built each frame in this order: scale to screen size, rotate about the pivot
	 * that is in scaled units, then move to the needle position. Translating before rotating would
	 * swing the needle about the wrong point.
	 */
	private void updateNeedleMatrix() 
	{
		arrowMatrix = new Matrix();
		arrowMatrix.postScale(needleScaleX, needleScaleY);
		arrowMatrix.postRotate(needleAngle, pivotX, pivotY);
		arrowMatrix.postTranslate(needleX, needleY);
	}
	
	// Builds the per-gear distance tables, adjusted by the difficulty stage
	public void buildGearTables(){
		// gear1Offset starts at 0.0002 and gear2Offset at -0.0001, and stages that don't assign
		// them keep these values. Stages 1 and 2 keep gear2 at -0.0001, and stages 4 and 5 keep
		// gear1 at 0.0002.
		float gear1Offset=0.0002f,gear2Offset=-0.0001f,gear3Offset,gear4Offset,gear5Offset=0.0f,stageOffset;

 // The stage offsets apply only when connectionRole is 0. Every other role and every stage outside
 // 0 to 6 uses zero offsets.
 if(MainActivity.connectionRole==0){
		if(Beginning.stage==0)
		{ 
			gear1Offset= -0.0002f;
			gear2Offset= -0.0002f;
			gear3Offset= -0.00008f;
			gear4Offset= -0.00002f;
			stageOffset= -0.00001f;
		} 
		else if(Beginning.stage==1)
		{ 
			gear3Offset= -0.00006f;
			gear4Offset= -0.00002f;
			stageOffset= -0.00001f;
			gear1Offset= -0.0001f;
		} 
		else if(Beginning.stage==2)
		{ 
			gear3Offset= -0.00004f;
			gear4Offset= -0.00001f;
			stageOffset= -0.000005f;
			gear1Offset= -0.0001f;
		} 
		else if(Beginning.stage==3)
		{
			stageOffset= 0f;
			gear4Offset= 0f;
			gear3Offset= 0f;
			gear2Offset= 0f;
			gear1Offset= 0f;
		} 
		else if(Beginning.stage==4)
		{ 
			gear4Offset= 0f;
			gear3Offset= 0.00004f;
			gear2Offset= 0.0002f;
			stageOffset= 0f;
		} 
		else if(Beginning.stage==5)
		{ 
			gear3Offset= 0.00008f;
			gear4Offset= 0.00001f;
			stageOffset= 0.000005f;
			gear2Offset= 0.0002f;
		}
		else if(Beginning.stage==6)
		{ 
			gear1Offset= 0.00025f;
			gear2Offset= 0.00025f;
			gear3Offset= 0.00009f;
			gear4Offset= 0.00002f;
			stageOffset= 0.00001f;
		} else{stageOffset= 0f;
		gear4Offset= 0f;
		gear3Offset= 0f;
		gear2Offset= 0f;
		gear1Offset= 0f;}
 }else{stageOffset= 0f;
 gear4Offset= 0f;
 gear3Offset= 0f;
 gear2Offset= 0f;
 gear1Offset= 0f;
}
// With the handicap disabled the gear one to four offsets become zero and gear5Offset stays 0.
// Otherwise gear five uses the stage offset.
if(QuizzActivity.handicapDisabled){
	gear4Offset= 0f;
	gear3Offset= 0f;
	gear2Offset= 0f;
	gear1Offset= 0f;
}else{
	gear5Offset= stageOffset;
}



		// Each table is an arithmetic series: entry s is the first value plus s steps, summed one
		// float at a time. At stage 3 the last gear one entry, index 285, is about 0.059934 +
		// 285*0.00131928 ≈ 0.435929.
		Float gear1Step=0.00131928f+gear1Offset;
		gear1Curve=new Float[286]; 
		gear1Curve[0]=.059934160f;
		for(int s=1;s<286;s++){     
		gear1Curve[s]=gear1Curve[s-1]+gear1Step;  
		}

		Float gear2Step=0.000770591f+gear2Offset;
		gear2Curve=new Float[837]; 
		gear2Curve[0]= .106880910f;
		for(int s=1;s<837;s++){      
		gear2Curve[s]=gear2Curve[s-1]+gear2Step; 
		}

		Float gear3Step=0.000520968f+gear3Offset;
		gear3Curve=new Float[1797];
		gear3Curve[0]= .155530880f; 
		for(int s=1;s<1797;s++){
		gear3Curve[s]=gear3Curve[s-1]+gear3Step; 
		}

		Float gear4Step=0.000307179f+gear4Offset;
		gear4Curve=new Float[4045];
		gear4Curve[0]=.206718520f;  
		for(int s=1;s<4045;s++){
		gear4Curve[s]=gear4Curve[s-1]+gear4Step;
		}

		Float gear5Step=0.000150439f+gear5Offset; 
		gear5Curve=new Float[10137]; 
		gear5Curve[0]= .254043460f;
		for(int s=1;s<10137;s++){
		gear5Curve[s]=gear5Curve[s-1]+gear5Step; 			
		}

		
	}
	
	 /**
	  * Starts only when canStart is set and no sound is playing. The idle sound repeats 3 more
	  * times after the first play, and the needle returns to its rest angle.
	  */
	 public void playIdle() 
	 {
		if(canStart&&!soundPlaying) 	
		{
			idleStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1,3,1f);
			needleAngle=22.5f;
			soundPlaying=true;
			soundState="idle";
			gear="idling";
			pointerDown=true;
		}
	}

	/**
	 * Plays the broken sound once (loop 0) and leaves gear unchanged, so further throttle touches
	 * fall into the other branches of onTouchEvent.
	 */
	public void playBroken(){
		Log.e("BROKEN","fhsldfksajfljkasdlf");
		if(canStart){
		   brokenStreamId=soundPool.play(brokenSoundId, volumeRatio, volumeRatio, 1,0,1f);
		   needleAngle=22.5f;
			soundPlaying=true;
			soundState="broken";
		}
	}
	 
	/**
	 * gear is set to "Gear1" before applyClutchLoss, so the Gear1 banding there can pull the
	 * needle down. Its return value of 0 is ignored.
	 */
	public void shiftToGear1() 
	{   
		// The engine sound starts at the rate left from the previous state, and the new rate is
		// computed only after the needle has been adjusted.
		engineStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1,20,engineRate);
		soundState="engine";
		screechStreamId = soundPool.play(screechSoundId, 1,1, 1,2,1f);
		gear="Gear1";
		gearCode = 1;
		pointerDown=true;
		soundPlaying=true;
		
		acce=0.01807f;
		decAcce=1.89759f;
		gearDecay= 0.139048f;
		applyClutchLoss();
		
		// Rate is 0.5 at rest and rises 0.01111 per degree, so a needle at 67.5 gives 0.5 +
		// 45*0.01111 = 1.0. SoundPool accepts rates from 0.5 to 2.0.
		engineRate=0.5f + ((needleAngle-22.5f)* 0.01111f  );
	   	// Snaps the needle down to a whole number of gear one steps. At 67.5, 45/0.4743975 = 94.86
	   	// truncates to 94, and the needle becomes 0.4743975*94 + 22.5 ≈ 67.09.
	   	gearSteps=(int) ((needleAngle-22.5f)/ 0.4743975f);
	   	needleAngle =(float) (0.4743975*gearSteps + 22.5);
	} 

	public void shiftToGear2() 
	{
		// Gear two is the only shift that stops the screech stream started by shiftToGear1,
		// because stopSound does not track it.
		soundPool.stop(screechStreamId); 
    	engineStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1,20,engineRate);
    	soundState="engine";
    	gear="Gear2";
    	gearCode = 2;
    	pointerDown=true;
    	soundPlaying=true;
    	
    	acce=0.007183f;
		decAcce=0.64655f;
		gearDecay= 0.238370f;
		// Loss applies only when the needle was above 157.5 when the clutch was pressed. At a
		// needle of 150 with clutchAngle 160 the loss is 2.5, so the needle becomes 150*0.58333 -
		// 2.5 ≈ 85.0.
		float loss=(clutchAngle>157.5f)? applyClutchLoss():0;	
		needleAngle=(needleAngle * 0.58333f)-loss;
		// The clamp keeps a large loss from pushing the needle below its rest angle.
		if(needleAngle<22.5f)needleAngle=22.5f;
		
		engineRate=0.5f + ((needleAngle-22.5f)* 0.01111f  );
	   	gearSteps=(int) ((needleAngle-22.5f)/ 0.1616375);
	   	needleAngle =(float) (0.1616375f*gearSteps + 22.5);

	} 

	/**
	 * Follows the same steps as shiftToGear2, with a 0.68852 drop factor and a 0.07524-degree
	 * step.
	 */
	public void shiftToGear3() 
	{
		engineStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1,20,engineRate);
		soundState="engine";
		gear="Gear3";
		gearCode = 3;
		pointerDown=true;
    	soundPlaying=true;
    	
    	acce=0.003340f;
		decAcce=0.30096f;
		gearDecay= 0.346204f;
		float loss=(clutchAngle>157.5f)? applyClutchLoss():0;
		needleAngle=(needleAngle * 0.68852f)-loss;
		if(needleAngle<22.5f)needleAngle=22.5f;
		
		engineRate=0.5f + ((needleAngle-22.5f)* 0.01111f  );
	   	gearSteps=(int) ((needleAngle-22.5f)/ 0.07524);
	   	needleAngle =(float) (0.07524f*gearSteps + 22.5);
	}

	/**
	 * Follows the same steps as shiftToGear2, with a 0.75308 drop factor and a 0.03340975-degree
	 * step.
	 */
	public void shiftToGear4() 
	{
		engineStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1,20,engineRate);
		soundState="engine";
		gear="Gear4";
		gearCode = 4;
		pointerDown=true;
		soundPlaying=true;
		
		acce=0.001480f;
		decAcce=0.133639f;
		gearDecay= 0.459714f;
		float loss=(clutchAngle>157.5f)? applyClutchLoss():0;
		needleAngle=(needleAngle * 0.75308f)-loss;
		if(needleAngle<22.5f)needleAngle=22.5f;
		
		engineRate=0.5f + ((needleAngle-22.5f)* 0.01111f  );
	   	gearSteps=(int) ((needleAngle-22.5f)/ 0.03340975);
	   	needleAngle =(float) (0.03340975f*gearSteps + 22.5);
	} 

	/**
	 * Follows the same steps as shiftToGear2, with a 0.81407 drop factor and a 0.01332-degree
	 * step. No higher gear follows, because onTouchEvent has no Gear5 shift branch.
	 */
	public void shiftToGear5() 
	{
		engineStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1,20,engineRate);
		soundState="engine";
		gear="Gear5";
		gearCode = 5;
		pointerDown=true;
		soundPlaying=true;
		
		acce=0.000592f;
		decAcce=0.05328f;			
		gearDecay= 0.564710f;
		float loss=(clutchAngle>157.5f)? applyClutchLoss():0;
		needleAngle=(needleAngle * 0.81407f)-loss;
		if(needleAngle<22.5f)needleAngle=22.5f;
		
		engineRate=0.5f + ((needleAngle-22.5f)* 0.01111f  );
	   	gearSteps=(int) ((needleAngle-22.5f)/ 0.01332);
	   	needleAngle =(float) (0.01332f*gearSteps + 22.5);
	} 

	/**
	 * Loops the decel sound at the current engine rate. gear is not changed, so a later throttle
	 * press restarts the engine sound in the same gear.
	 */
	public void playDecel() 
	{
		deAcceStreamId = soundPool.play(deAcceSoundId, volumeRatio, volumeRatio, 1,20,engineRate);
		soundState="deAcce";
		pointerDown=true;
		soundPlaying=true;	
	} 

	/**
	 * Stops only the stream recorded for the current soundState, and clears soundPlaying even when
	 * the state matches none of the four names.
	 */
	public void stopSound() 
	{
		if(soundPlaying==true)
		{
		   if (soundState.equals("engine"))
		   {
			   soundPool.stop(engineStreamId);
		   	   soundState="";
		   }
		   else if (soundState.equals("idle")){
			   soundPool.stop(idleStreamId);
			   soundState="";
		   }else if (soundState.equals("broken")){
				   soundPool.stop(brokenStreamId);
				   soundState="";
			   }else if (soundState.equals("deAcce"))
		   {
		   	   soundPool.stop(deAcceStreamId);
		   	   soundState="";
		   }
           soundPlaying=false;
		}
	} 

	// Advances the second racer's distance to the current tick using the buffered racer updates
	public void updateRacer(){
       // A slot ahead of targetCount is not consumed, and only lastCount is recorded for it. Slots
       // that are used advance racerIndex through 0 to 3 and clear their flag.
       if(racers[racerIndex].count>targetCount){ lastCount=racers[racerIndex].count-1; }
        else if(racers[racerIndex].count<targetCount){
           // When the slot is behind, the racer's state is rebuilt from the slot's tableIndex, curveCode
           // and distance and stepped forward delta ticks, so a late slot still lands the racer on the
           // current tick. More than three missing ticks sets largeJump.
           int delta=targetCount-racers[racerIndex].count;
		   if(delta>3)largeJump=true;
		   tableIndex=racers[racerIndex].tableIndex;
		   curveCode=racers[racerIndex].curveCode;
		   racerDist=racers[racerIndex].distance;
           for(int i=1;i<=delta;i++)
		   {
			 // The curve code carries the gear in its tens digit and the direction in its units
			 // digit. A 1 moves four table entries forward per tick and a 0 moves one entry back.
			 // Each tick adds the curve value at the new index to the distance. For example, code
			 // 21 at index 100 with delta 2 adds entries 104 and 108 of gear2Curve.
			 if(curveCode==11){
                tableIndex+=4;
                 if(tableIndex<=285){
                     racerDist = racerDist + gear1Curve[tableIndex];
                 }
                 else if (tableIndex>285) {
				      racerDist=racerDist + gear1Curve[285];
                      if(tableIndex>=332) tableIndex=332;
                  }
             }
			 else if(curveCode==10){
					 tableIndex--;
				   if(tableIndex<0){ tableIndex=0;  racerDist=racerDist + gear1Curve[tableIndex]; }
						else if(tableIndex<=285){ racerDist= racerDist + gear1Curve[tableIndex]; }
							else if(tableIndex>285){ racerDist =racerDist + gear1Curve[285]; }
					}
             else if(curveCode==21){
			 tableIndex+=4;
			 if(tableIndex<=836) racerDist=racerDist + gear2Curve[tableIndex];
				else if(tableIndex>836) {racerDist=racerDist + gear2Curve[836];
					if(tableIndex>=974)tableIndex=974;
				}
		               }
			   else if(curveCode==20){
			  tableIndex--;
			  if(tableIndex<0){ tableIndex=0; racerDist=racerDist+ gear2Curve[tableIndex];  }
					else if(tableIndex<=836){ racerDist=racerDist + gear2Curve[tableIndex]; }
				else if(tableIndex>836){racerDist =racerDist + gear2Curve[836]; }
		               }
			  else if(curveCode==31){
			tableIndex+=4;
			if(tableIndex<=1796) racerDist = racerDist+ gear3Curve[tableIndex];
					else if(tableIndex>1796){ racerDist=racerDist + gear3Curve[1796];
						 if(tableIndex>=2093)tableIndex=2093;
		           }
			} else if(curveCode==30){
			tableIndex--;
			if(tableIndex<0){ tableIndex=0; racerDist=racerDist + gear3Curve[tableIndex]; }
					else if(tableIndex<=1796){racerDist=racerDist + gear3Curve[tableIndex]; }
						else if(tableIndex>1796){racerDist=racerDist + gear3Curve[1796]; }
		               }
		      else if(curveCode==41){
			  tableIndex+=4;
			  if(tableIndex<=4044) racerDist=racerDist + gear4Curve[tableIndex];
					else if(tableIndex>4044){ racerDist=racerDist + gear4Curve[4044];
						if(tableIndex>=4714)tableIndex=4714;
		             }
			} else if(curveCode==40){
			  tableIndex--;
			  if(tableIndex<0){tableIndex=0; racerDist=racerDist + gear4Curve[tableIndex]; }
					else if(tableIndex<=4044) racerDist=racerDist+gear4Curve[tableIndex];
						else if(tableIndex>4044) racerDist=racerDist + gear4Curve[4044];
			}		
		       else if(curveCode==51){
			     tableIndex+=4;
			     if(tableIndex<=10136) racerDist=racerDist + gear5Curve[tableIndex];
					else if(tableIndex>10136){ racerDist=racerDist + gear5Curve[10136];
						if(tableIndex>=11824)tableIndex=11824;
		             }
                } else if(curveCode==50){
			    tableIndex--;
			    if(tableIndex<0){ tableIndex=0; racerDist=racerDist + gear5Curve[tableIndex]; }
					else if(tableIndex<=10136) racerDist= racerDist + gear5Curve[tableIndex];
						else if(tableIndex>10136) racerDist = racerDist + gear5Curve[10136];
		      }
		 }

            serverPending=false;
            racers[racerIndex].flag=false;
            racerIndex++;
            if(racerIndex==4)racerIndex=0;
			Log.e("P2-Update","From cntr2<cntr "+racerDist+"|"+gearSteps+"|"+curveCode+"|"+delta);

        }else if(tick==targetCount){
			tableIndex=racers[racerIndex].tableIndex;
			curveCode=racers[racerIndex].curveCode;
			racerDist=racers[racerIndex].distance;
			serverPending=false;
			racers[racerIndex].flag=false;
			racerIndex++;
			if(racerIndex==4)racerIndex=0;
			Log.e("P2-Update","From cntr==cntr2");

		}
	}

	/**
	 * For Gear1 the needle is banded in place. A needle at or below 56.25, or from 67.5 to 90, is
	 * left alone. A needle above 56.25 and below 67.5, or above 90 up to 102.5, drops to 56.25.
	 * Above 102.5 up to 135 it drops to 40, and above 135 to 22.5. For Gear1 and for states
	 * outside the five gears the result is 0.
	 */
	public float applyClutchLoss()
	{
		float loss=0f;
		if(gear.equals("Gear1")) 
		{
			if((needleAngle>=67.5f&&needleAngle<=90f)||(needleAngle<=56.25f))
			{
			}
			else if((needleAngle>=56.25f&&needleAngle<=67.5f)||(needleAngle>=90f&&needleAngle<=102.5f))
			{
				needleAngle=56.25f; 
			}
			else if(needleAngle>=102.5f&&needleAngle<=135f)
			{ 
				needleAngle=40f;
			}
			else if(needleAngle>=135)
			{
				needleAngle=22.5f;
			}
		}
		else if(gear.equals("Gear2")||gear.equals("Gear3")||gear.equals("Gear4")||gear.equals("Gear5")) 
		{
			// For gears two to five the loss is the degrees by which the needle at clutch press
			// exceeded 157.5, for example 160 gives 2.5.
			if(clutchAngle>157.5f)
			{
			loss = clutchAngle-157.5f;
			
			}
		}
		return loss;
	}

	/**
	 * Called from onDraw once the distance limit is reached. It stops the draw loop and the sound
	 * pools first, then saves results, starts Ending, and releases the helpers and bitmaps last.
	 */
	public void endRace() {
		started=false;
		pointerDown=false;
		throttlePointerId=-10;
		DrawThread.running=false;
		renderThread.interrupt();
		surfaceHolder=null;
        soundPool.unload(engineStreamId);
        soundPool.unload(deAcceStreamId);
		soundPool.release();
		shifter.soundPool.release();

		// Slots 1200 to 1204 of the shared sample array receive the five result times.
		RaceDataSaver.sampleData[1200]= reactionTime;
        RaceDataSaver.sampleData[1201]= zeroHundredTime;
        RaceDataSaver.sampleData[1202]= quarterMileTime;
        RaceDataSaver.sampleData[1203]= halfMileTime;
        RaceDataSaver.sampleData[1204]= kmTime;

		// The result text is "x-" followed by the quarter mile, half mile and km times to three
		// decimals, e.g. "x-12.345-20.100-25.000". Roles 1 and 2 send through bluetoothSession, and
		// roles 3 and above through wifiSession.
		if(MainActivity.connectionRole>0){
			String raceText="x-";
			  if(MainActivity.connectionRole<3){
				raceText+=String.format("%.3f", quarterMileTime)+"-"+String.format("%.3f",halfMileTime)+"-"+String.format("%.3f",kmTime);
				MainActivity.bluetoothSession.send(raceText);
                 }else if(MainActivity.connectionRole>2){
                raceText+=String.format("%.3f", quarterMileTime)+"-"+String.format("%.3f",halfMileTime)+"-"+String.format("%.3f",kmTime);
                MainActivity.wifiSession.send(raceText);
				}
		}


		Intent ending=new Intent(getContext(), Ending.class);
		// allowExp is true when sample 1199 is at least 1000, or, in quarter-mile mode, when
		// sample 480 is at least 275. Otherwise it is false.
		if(RaceDataSaver.sampleData[1199]>=1000){
            ending.putExtra("allowExp",true);
            Log.e("TheEnding", "Allowed to have sex");
        }else if(MainActivity.quarterMileMode){
           if(RaceDataSaver.sampleData[480]>=275){
			ending.putExtra("allowExp",true);
			Log.e("TheEnding","Allowed to have sex");
        	}

              else{ending.putExtra("allowExp",false); Log.e("TheEnding","Condoms ");
           }
		}else{
            ending.putExtra("allowExp",false);
			Log.e("TheEnding","Condoms ");
        }

		ending.putExtra("rt",reactionTime);
		ending.putExtra("0-100",zeroHundredTime);
		ending.putExtra("qm",quarterMileTime);
		ending.putExtra("hm",halfMileTime);
        ending.putExtra("1k",kmTime);

        // Locale.US keeps a decimal point in the tag, so a km time of 25.1234567 becomes
        // "25.1235".
        if(!MainActivity.quarterMileMode){
            RaceDataSaver.sessionTag = String.format(Locale.US, "%.4f",kmTime);
        }else{
            RaceDataSaver.sessionTag = String.format(Locale.US, "%.4f",quarterMileTime);
        }
		context.startActivity(ending);

		shifter=null;
		lights=null;
		scenery=null;
		effects=null;
		logger=null;
		
		
		recycleBitmaps();
	
	}

    /**
     * A recycled bitmap can't be drawn, so this must run only after drawing has ended. The scratch
     * bitmaps are never decoded here and are only cleared.
     */
    public void recycleBitmaps(){
		speedoBitmap.recycle();
		treeBitmap.recycle();
		lightsBitmap.recycle();
		roadBitmap.recycle();
		arrowBitmap.recycle();
		clutchBitmap.recycle();
		throttleBitmap.recycle();
		digitsBitmap.recycle();
		
		speedoBitmap=null;
		treeBitmap=null;
		lightsBitmap=null;
		roadBitmap=null;
		arrowBitmap=null;
		clutchBitmap=null;
		throttleBitmap=null;
		digitsBitmap=null;
		scratchBitmap1=null;
		scratchBitmap2=null;
		scratchBitmap3=null;
	}

	@Override
	@SuppressLint("WrongCall")
	public void onDraw(Canvas canvas) 
	{		
		// Layers are drawn back to front: scenery, road, tree and start lights, then car effects,
		// then the dashboard, pedals, needle and digits on top.
		if(scenery!= null)  scenery.draw(canvas);
			canvas.drawBitmap(roadBitmap,null,roadRect,null);
			canvas.drawBitmap(treeBitmap,null,treeRect,null);

			if(StartLights.lightsDone==false && lights!=null) lights.draw(canvas);
	
			// In Gear1 the road and tree slide left by scrollSpeed each frame and are drawn again
			// at the new position. This stops once the road's right edge reaches 0.
			if(gear.equals("Gear1")&&roadRect.right>0)
			{
				roadRect.left= roadRect.left-BackgroundRenderer.scrollSpeed;
				roadRect.right= roadRect.right-BackgroundRenderer.scrollSpeed;
				canvas.drawBitmap(roadBitmap,null,roadRect,null);
	
				treeRect.left= treeRect.left-BackgroundRenderer.scrollSpeed;
				treeRect.right= treeRect.right-BackgroundRenderer.scrollSpeed;
				canvas.drawBitmap(treeBitmap,null,treeRect,null);
			}	
		if(effects!= null)  effects.draw(canvas);
		canvas.drawBitmap(speedoBitmap,null,speedoRect,null);
		canvas.drawBitmap(throttleBitmap,null,throttleRect,null);
		canvas.drawBitmap(clutchBitmap,null,clutchRect,null);
			// The shifter is drawn only while a finger holds the clutch.
			if(clutchPointerId!=-1)shifter.draw(canvas);
			updateNeedleMatrix();
		
		canvas.drawBitmap(arrowBitmap,arrowMatrix,null);
		
       
		// updateDisplay must run before the four digit draws so that they use this frame's source
		// cells.
		updateDisplay();
		canvas.drawBitmap(digitsBitmap,onesSrc,onesDst,null);
		canvas.drawBitmap(digitsBitmap,tensSrc,tensDst,null);
		canvas.drawBitmap(digitsBitmap,hundredsSrc,hundredsDst,null);
		canvas.drawBitmap(digitsBitmap,gearSrc,gearDst,null);

		// The checks form a single else-if chain on accelTotal. In quarter-mile mode the race ends
		// between 500 and 560. Otherwise it ends once accelTotal passes 1215 and targetCount is
		// above 1199.
		if(accelTotal>402&&accelTotal<500) canvas.drawText("QuaterMile: "+quarterMileTime,100,250,textPaint);
			  else if(MainActivity.quarterMileMode&&accelTotal>500&&accelTotal<560){
				racing=false;
				endRace();
		}else if(accelTotal>804&&accelTotal<900) canvas.drawText("HalfMile: "+halfMileTime,100,250,textPaint);
			else if(accelTotal>1000&&accelTotal<1130) canvas.drawText("1Km: "+kmTime, 100, 250, textPaint);
				else if(accelTotal>1215&&targetCount>1199) endRace();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
        // Touches are handled only while racing and before accelTotal passes 1185. The method
        // returns true in every case, so the view keeps receiving the whole gesture.
        if(racing&&accelTotal<=1185) {
            int pointerIndex = event.getActionIndex();
            int pointerId = event.getPointerId(pointerIndex);
            PointF currentPoint = new PointF();


            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:

					currentPoint.x = event.getX(pointerIndex);
					currentPoint.y = event.getY(pointerIndex);
					touchPoints.put(pointerId, currentPoint);

                	// The throttle means different things in each state: from "off" it starts
                	// idling and the race loop thread; from idling after the start it launches
                	// into gear one; and a repeat press within 750 ms of launch breaks the engine.
                	if(currentPoint.x>throttleX && currentPoint.x<throttleX+throttleWidth && currentPoint.y>throttleY && currentPoint.y<throttleY+throttleHeight ){
						    if(gear.equals("off")&&!started){
								stopSound(); playIdle();
                        		new Thread(new RaceLoop(this)).start();

							}else if(gear.equals("idling")&&started) {
								throttleTime=System.currentTimeMillis();
								// Reaction time is the gap from the green light in seconds, so a
								// press 350 ms after green gives 0.35.
								elapsedTime=(throttleTime-StartLights.greenTime)/1000f;
							reactionTime = elapsedTime;
							stopSound(); shiftToGear1();

							}else if(gear.equals("Gear1")&&((System.currentTimeMillis()-throttleTime)<750)){
								// throttle pressed again too soon after launch breaks the engine
								racing=false; savedTicks=targetCount;
								stopSound(); playBroken();
								return true;
							}else {
									stopSound();
									engineStreamId = soundPool.play(engineSoundId, volumeRatio, volumeRatio, 1, 20, engineRate);
									soundState = "engine";
									pointerDown=true;
									soundPlaying=true;
								}
							throttlePointerId = pointerId;

							return true;

						}
					else if(currentPoint.x > clutchX && currentPoint.x < clutchX+clutchWidth && currentPoint.y > clutchY && currentPoint.y < clutchY+clutchHeight)
					{
							// clutchAngle records the needle angle at the moment the clutch is
							// pressed, and the shiftToGear methods later compare it with 157.5 to
							// decide the loss.
							clutchAngle=needleAngle;
							clutchPointerId = pointerId;
							pointerCount = event.getPointerCount();
						return true;
					}
					return true;
					 
				case MotionEvent.ACTION_MOVE:
                	PointF moveCurrentPoint = new PointF();
                	
                	 int movePointerCount = event.getPointerCount();
                	 for(int i=0;i<movePointerCount;i++) 
                	 {
                		pointerId = event.getPointerId(i);
						moveCurrentPoint = touchPoints.get(pointerId);
						if(moveCurrentPoint != null) 
				        {
						   moveCurrentPoint.x = event.getX(i);
						   moveCurrentPoint.y = event.getY(i);
				        }
						touchPoints.put(pointerId, moveCurrentPoint);
						// Only a third finger, neither the clutch nor the throttle, moves the
						// shifter. Its moves are passed on only while exactly two pointers are
						// down, and a knob handler is chosen by the current gear.
						if(clutchPointerId != -1 && pointerId != clutchPointerId && pointerId != throttlePointerId) 
						{
							shifter.touchX = (int) moveCurrentPoint.x;
	             	   	    shifter.touchY = (int) moveCurrentPoint.y;
	             	    	pointerCount = event.getPointerCount();
	             	    	if(pointerCount == 2) 
	             	    	{
	             	    		 if(gear.equals("Gear1"))
	             	    		 {
	             	    			shifter.onTouchFirst((int)moveCurrentPoint.x, (int)moveCurrentPoint.y);
	             	    		 }
	             	    		 else if(gear.equals("Gear2"))
	             	    		 {
	             	    			 shifter.onTouchSecond((int)moveCurrentPoint.x, (int)moveCurrentPoint.y);
	             	    		 }
	             	    		 else if(gear.equals("Gear3"))
	             	    		 {
	             	    			 shifter.onTouchThird((int)moveCurrentPoint.x, (int)moveCurrentPoint.y);
	             	    		 }
	             	    		 else if(gear.equals("Gear4"))
	             	    		 {
	             	    			shifter.onTouchFourth((int)moveCurrentPoint.x, (int)moveCurrentPoint.y);
	             	    		 }
	             	    	}
						}
                		
                	 }
					return true;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
					// Lifting the throttle switches to the decel sound. Lifting any other finger
					// shifts up one gear, but only when the shifter reports that knob as engaged.
					if(pointerId==throttlePointerId){
						stopSound(); playDecel();
						throttlePointerId=-1;
					}else if(pointerId==clutchPointerId){
						clutchPointerId=-1;
					}else if(gear.equals("Gear1")&&shifter.knob1Engaged){
						stopSound(); shiftToGear2();
					}else if(gear.equals("Gear2")&& shifter.knob2Engaged){
					    stopSound();  shiftToGear3();
					}else if(gear.equals("Gear3")&& shifter.knob3Engaged){
					    stopSound(); shiftToGear4();
					}else if(gear.equals("Gear4")&& shifter.knob4Engaged){
						stopSound(); shiftToGear5();
					}

				// ACTION_UP and ACTION_POINTER_UP fall through to this case, so every lifted or
				// cancelled pointer is removed from touchPoints.
				case MotionEvent.ACTION_CANCEL:
                    touchPoints.remove(pointerId);
                    return true;
            }
        }
		return true;  
	}
}

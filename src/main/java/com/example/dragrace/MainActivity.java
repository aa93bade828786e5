/*
 * Runs the game's start menu. It drives a single drag race, a two-player race over Bluetooth or a
 * Wi-Fi TCP link, or a three-race challenge. Each click handler forImg1 to forImg11 reads the
 * numeric screenState, moves it to a new code, and swaps the bitmaps in eleven image slots and the
 * prompt texts. Race data comes from an asset or a picked file through loadRaceFile, which
 * AES-decrypts it and then either parses comma-separated floats into the static raceTimes or
 * splits the text into three challenge parts. startRace then replaces the layout with
 * DragRaceView. The static fields are shared with the other game classes and outlive this
 * activity, which lets onCreate resume a challenge at its next stage.
 */
package com.example.dragrace;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import yo.realdrags.dragrace.R;

public class MainActivity extends Activity  
{
     
	/**
	 * Shared with the Bluetooth classes; assigned once per onCreate from the default adapter and
	 * read by enableBluetooth and listBondedDevices.
	 */
	public static BluetoothAdapter bluetoothAdapter;          //Objects to be used in Bluetooth  
	            
	/**
	 * Snapshot of the paired devices, refreshed each time listBondedDevices runs.
	 */
	Set<BluetoothDevice> bondedDevices;
	/**
	 * Recreated in every onCreate. The accept thread uses it when this phone is server, and the
	 * click handlers send through it when connectionRole is 2.
	 */
	public static BluetoothConnection bluetoothSession;
	                    
	/**
	 * Holds devices at the same positions as the names in deviceListAdapter, so a tapped row's
	 * position can index it.
	 */
	ArrayList<BluetoothDevice> discoveredDevices;
	                         
	ListView deviceList;
	                  
	ArrayAdapter<String> deviceListAdapter;
	   

	/**
	 * Allocated with 1205 entries in onCreate and filled by applyRaceData or loadRaceFile. The
	 * last entry, index 1204, is also read as the quarter-mile marker.
	 */
	public static float []raceTimes;       //Contains the Data of a Particular Race
	
	/**
	 * Set true by the quarter-mile menu choices and by the race loaders; reset to false only in
	 * onCreate.
	 */
	public static boolean quarterMileMode=false;//TRUE for a Quarter Mile race
	
	/**
	 * For connectivity: 0=Single,1=Server(Server Device),2=Client(local Device Paired),3=Server(Server Device),4=Client(Local Client)
	 */
	public static byte connectionRole=0;
	
	/**
	 * Stage 0 means no challenge. forImg3 raises it to 1, and each later onCreate moves 1 to 2, 2
	 * to 3, and 3 back to 0.
	 */
	public static int championshipStage=0;  //Progress through the 3 race Challenge
	
	public static boolean challengeMode=false;
	
	/**
	 * Child codes append the clicked slot's digit to the parent code. For example, state 1 plus
	 * slot 4 gives 14, and state 35 plus slot 1 gives 351. 359 marks a loaded opponent challenge,
	 * and 16, 24, 26 and 36 keep the activity alive in onPause.
	 */
	int screenState=0;      //Current menu screen, changed by the image clicks
	
	/**
	 * The first click on an opponent stores that opponent's code here and returns screenState to
	 * 35. A second click on the same one produces the same code, which matches and loads the race.
	 */
	int lastScreenState=0;  //Opponent clicked last, a second click on it starts the Challenge
	
	/**
	 * Passed to the CarSprite constructor whenever race data becomes ready.
	 */
	boolean dataLoaded=false;
	
	boolean challengeInProgress=false;
	
	/**
	 * Filled by the challenge branch of loadRaceFile and fed to applyRaceData by forImg5. onCreate
	 * sets each part to null once its stage has been raced.
	 */
	public static String challengePartOne="";
	public static String challengePartTwo="";
	public static String challengePartThree="";
	
	/**
	 * Decoded at reduced size in onCreate and freed by recycleBitmaps once a race starts. After
	 * that point none of them may be drawn again.
	 */
	Bitmap singleModeImage,playersModeImage,championshipModeImage,qmileImage,kmImage,importImage,exportImage,btImage,
	wifiImage,clientImage,serverImage,connServerImage,infoImage,raceStartImage,profileImage,finalImage,raviImage,zarImage,carlImage,
	yoImage,vinImage,bhaijaanImage,devakiImage,daraiusImage,perseusImage,stigImage;
	
	//INITIALIZATION FOR WIFI-P2P
	WifiP2pManager wifiP2pManager;		//For WifiP2p Server list
	  
	/**
	 * Created by initWifiP2p with a ChannelDisconnectListener bound to this activity.
	 */
	WifiP2pManager.Channel wifiP2pChannel;   //For WifiP2p Server list
	  
	/**
	 * Registered only in onResume, and only after openWifiSettings has set wifiReceiverRegistered.
	 */
	BroadcastReceiver wifiStateReceiver=new WifiConnectionReceiver(this); 	  //For WifiP2p Server list
	 
	/**
	 * Matches only WIFI_P2P_CONNECTION_CHANGED_ACTION broadcasts.
	 */
	IntentFilter wifiP2pIntentFilter;	 	  //For WifiP2p Server list
	 
	/**
	 * Replaced with a new TcpConnection in every onCreate. It is handed to the accept and connect
	 * threads, and clients send through it when connectionRole is 4.
	 */
	public static TcpConnection wifiSession;//The Wi-Fi Direct connection
	 
	/**
	 * Static so status text can be set from outside the activity; onCreate attaches a
	 * ConnectionTextWatcher that sees every change.
	 */
	public static TextView headerText;	 		  //For connectivity Status display
	 
	/**
	 * Bound to imageView1 through imageView11 in onCreate. Slot 7 only opens a web page when
	 * clicked, and its image is never changed here.
	 */
	ImageView imageSlot1,imageSlot2,imageSlot3,imageSlot4,imageSlot5,imageSlot6,imageSlot7,imageSlot8,imageSlot9,imageSlot10,
	imageSlot11;
	
	TextView primaryText,secondaryText;  //Leads the user through everything || secondaryText is PROFILE TEXT
	
	/**
	 * Read by loadRaceFile whenever screenState is not 359.
	 */
	String dataFilePath;               //URI of the race file picked by the user
	
	/**
	 * Set by each opponent branch just before loadRaceFile, which opens it from the assets when
	 * screenState is 359.
	 */
	String assetFileName;				//Asset file of the chosen opponent
	
	/**
	 * Both file pickers use this code, and onActivityResult acts on no other. The Bluetooth enable
	 * request uses code 0, so its result is ignored.
	 */
	private static int pickRequestCode=1;   //Request code for the pickers
	/** For SOUNDPOOL **/
	private SoundPool soundPool;
    /**
     * Returned by soundPool.load in onCreate and passed to play in startRace.
     */
    private int engineStartSoundId;
    private int selectionSoundId;
    /**
     * Stream ids returned by soundPool.play; they stay 0 when play fails, for example on a sound
     * not yet loaded.
     */
    private int engineStreamId;
    private int selectionStreamId;
    /**
     * volumeFraction is the music stream's current volume divided by its maximum. For example, 5
     * of 15 gives about 0.33, used for both the left and right channels.
     */
    float maxVolume, currentVolume,volumeFraction,defaultVolume;
    AudioManager audioManager;
	  
	
	/**
	 * Marks this phone as the Bluetooth client (role 2) and fills the on-screen list with the
	 * names of the paired devices. It rebuilds the adapter on each call.
	 */
	public void listBondedDevices()
	{
		connectionRole=2;
        headerText.setText("Make sure SERVER has been started on the other phone");
		bondedDevices=bluetoothAdapter.getBondedDevices();
		ArrayList<String> deviceNames=new ArrayList<>();           
		for(BluetoothDevice bt:bondedDevices) {deviceNames.add(bt.getName());discoveredDevices.add(bt);} //Names and devices are kept in the same order
		deviceListAdapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_1,deviceNames);
		deviceList.setAdapter(deviceListAdapter);
	}
	
	/**
	 * Marks this phone as the Bluetooth server (role 1). It starts an accept thread on the shared
	 * session so the wait for a client does not block the UI thread.
	 */
	public void startServerListening()
	{
		connectionRole=1;
	    headerText.setText("Server started, Listening for Client connections...");
	    new BluetoothAcceptThread(bluetoothSession).start();
   } 

/**
  WIFI P2P ********************************************************************************************************/
	
   String selectedHostAddress;
   
   /**
    * Builds the server address on the fixed port 2903 and leaves connecting to TcpConnectThread,
    * off the UI thread.
    */
   private void connectToHost(String hostAddress)
   {
	  InetSocketAddress socketAddress=null;
	  try
	  {
		  socketAddress=new InetSocketAddress(hostAddress,2903);
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
	  }
	  new TcpConnectThread(wifiSession, socketAddress).start();
   }
   
   /**
    * Set when the user is sent to the Wi-Fi settings, so that onResume registers the connection
    * receiver on return.
    */
   boolean wifiReceiverRegistered=false;
   /**
    * Tracks whether the receiver is currently registered, so onPause unregisters it only once per
    * registration.
    */
   boolean wifiReceiverListening=false;   //Registered by onResume, until onPause
   
   /**
    * Reached from state 26, one of the states for which onPause does not finish the activity, so
    * the menu survives the trip to the settings screen.
    */
   public void openWifiSettings()
   {
	  wifiReceiverRegistered=true;
	  startActivity(new Intent(Settings.ACTION_WIFI_IP_SETTINGS));
   }
  
   /**
    * Called once from onCreate; the channel's callbacks run on the main looper.
    */
   final void initWifiP2p()
   {
	   wifiP2pManager=(WifiP2pManager)getSystemService(Context.WIFI_P2P_SERVICE);
	   wifiP2pChannel=wifiP2pManager.initialize(this,getMainLooper(),new ChannelDisconnectListener(this));
   }
   
   /**
    * Starts listening for a Wi-Fi client on wifiSession in a separate thread.
    */
   final void startServer()
   {
	   new TcpAcceptThread(wifiSession).start();
	   primaryText.setText("Server started, Listening for Client connections...");
   }
   
   
   
   /**CODE FOR WHEN ONBUTTONCLICK EVENT HANDLED:**********************************************************************************************************************************************************************************************/
  
   public void startRace()
   {
	   
	   Log.e("RaceMehtod","HEREeeeeee");
      
	  // Networked races load no race file, so data is marked ready here and CarSprite is built
	  // before the race view appears.
	  if(connectionRole>0){dataLoaded=true; new CarSprite(dataLoaded);}
	  
      // Priority 1, no loop, normal rate; the volume comes from volumeFraction computed in
      // onCreate.
      engineStreamId = soundPool.play(engineStartSoundId, volumeFraction, volumeFraction, 1,0,1);   
      
      // Replaces the whole menu layout with the race view, so the menu widgets are no longer on
      // screen.
      setContentView(new DragRaceView(this));
	  
   }
   
   /**
    * Connects to whatever address selectedHostAddress holds at click time.
    */
   public void connectToSelectedHost() {connectToHost(selectedHostAddress);}
   
   /**
    * Plays the click sound at the same volume as the engine sound.
    */
   public void playSelectSound()
   {
	   selectionStreamId=soundPool.play(selectionSoundId, volumeFraction, volumeFraction, 1, 0, 1);
   }
   
   //Bluetooth connect
   public void enableBluetooth()
   {
	 // When the radio is off, asks the system dialog to turn it on. The "Turned on" toast appears
	 // at once, before the user answers the dialog.
	 if(!bluetoothAdapter.isEnabled())
	 {
		  Intent intent1=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		  startActivityForResult(intent1, 0);
		  Toast.makeText(this.getApplicationContext(),"Turned on",Toast.LENGTH_LONG).show();
	 }
	 else {Toast.makeText(this.getApplicationContext(),"Already on",Toast.LENGTH_LONG).show();} 
   }
   
   /**
    * Loads one race from a comma-separated string into raceTimes. Tokens past index 1204 are
    * ignored, and slots without a token keep their old values. For example, "1.5,2.0" sets only
    * raceTimes[0] and raceTimes[1]. A token that is not a number throws NumberFormatException from
    * Float.parseFloat.
    */
   public void applyRaceData(String raceData)
   {
	   String []raceValues=raceData.split(",");
	   
		for(int i=0;i<raceValues.length && i<MainActivity.raceTimes.length;i++)
		{
			MainActivity.raceTimes[i]=Float.parseFloat(raceValues[i]);
		}
		
		// A zero in the last slot selects quarter-mile mode. This only ever sets the flag to true.
		if(raceTimes[1204] == 0.000f) MainActivity.quarterMileMode=true;
		// Returns the menu to state 0 and marks the data as ready for CarSprite.
		screenState=0;
		dataLoaded=true;
		new CarSprite(dataLoaded); 
   }
   
   /**
    * RESET ALL THE IMAGES WHEN THE ACTIVITY RETURNS*******************************************************************************/
   
   public void recycleBitmaps()
   {
	   // Called by forImg5 right after startRace. Any image slot still showing one of these
	   // bitmaps must be cleared first, because drawing a recycled bitmap throws.
	   singleModeImage.recycle();
		playersModeImage.recycle();
		championshipModeImage.recycle();
		qmileImage.recycle();                      
		kmImage.recycle();                        
		importImage.recycle();                    
		exportImage.recycle();                    
		btImage.recycle();                      
		wifiImage.recycle();                  
		clientImage.recycle();              
		serverImage.recycle();               
		connServerImage.recycle();          
		infoImage.recycle();               
		raceStartImage.recycle();          
		profileImage.recycle();
		finalImage.recycle();
		vinImage.recycle();
		raviImage.recycle();
		zarImage.recycle();
		carlImage.recycle();
		yoImage.recycle();
		bhaijaanImage.recycle();
		devakiImage.recycle();
		daraiusImage.recycle();
		perseusImage.recycle();
		stigImage.recycle();

		// Dropping the references lets the freed bitmaps be collected. System.gc is only a request
		// to the runtime.
		singleModeImage=null;
		playersModeImage=null;  
		championshipModeImage=null; 
		qmileImage=null;            
		kmImage=null;              
		importImage=null;           
		exportImage=null;         
		btImage=null;            
		wifiImage=null;         
		clientImage=null;      
		serverImage=null;     
		connServerImage=null;
		infoImage=null;     
		raceStartImage=null;
		profileImage=null; 
		finalImage=null;
		vinImage=null;
		raviImage=null;
		zarImage=null;
		carlImage=null;
		yoImage=null;
		bhaijaanImage=null;
		devakiImage=null;
		daraiusImage=null;
		perseusImage=null;
		stigImage=null;
		System.gc();
   }
	   
   /**
    * Reads an AES/CBC encrypted race file, decrypts it to UTF-8 text, and then either starts a
    * single race from it or stores the three challenge parts. Every exception is logged and leaves
    * totalData null, which is then reported as an unreadable file.
    */
   public void loadRaceFile() 
   {
		AssetManager assetManager=getAssets();
		
		// A fixed 16-byte IV, the AES block length, so only files encrypted with the same IV and
		// key decrypt correctly.
		byte[] iv=new byte[16];
	    IvParameterSpec ivp=new IvParameterSpec(iv);
		
		String totalData=null;
		InputStream fisInput=null;
	    
        //***INITIALIZING STUFF TO DECRYPT .DAT FILES**********
        
        SecretKeySpec skeySpec;String passwd=RaceDataSaver.RACE_FILE_KEY;
		Cipher cipher;
		CipherInputStream cis;
		ByteArrayOutputStream bos;
        
		try 
		{ 
			//An opponent's file comes from the assets, else the picked file is read
			if(screenState==359)
		    {
		    	// openFd works only on assets stored uncompressed in the package; otherwise it
		    	// throws FileNotFoundException, which is caught below.
		    	fisInput=assetManager.openFd(assetFileName).createInputStream();
		    }
            else
			{
				// Opens the content URI returned by the file picker through the content resolver.
				fisInput=getContentResolver().openInputStream(Uri.parse(dataFilePath));
			} 
		    
            //***STUFF FOR DECRYPTING .DAT FILES*****************************
		    
            bos=new ByteArrayOutputStream();
            
            // The key is the bytes of RaceDataSaver.RACE_FILE_KEY. AES accepts only 16-, 24- or
            // 32-byte keys, and any other length raises InvalidKeyException.
            skeySpec=new SecretKeySpec(passwd.getBytes(),"AES");
            
            // With PKCS5 padding, the cipher stream removes the padding from the last block, so
            // bos ends up with only the plain text.
            cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            cipher.init(Cipher.DECRYPT_MODE,skeySpec,ivp);
            
            cis=new CipherInputStream(fisInput,cipher);

            // Decrypted bytes are copied out 8 at a time until read returns -1 at the end of the
            // stream.
            byte[]dataArray=new byte[8];
            
            int len;
		    
		    while((len=cis.read(dataArray))!=-1)
		    {
                bos.write(dataArray,0,len);
		    }
		    
		    // The whole plain text is built before any parsing, so a decryption error cannot leave
		    // half-parsed race data.
		    totalData=bos.toString("UTF-8");
		    
		    fisInput.close();
            cis.close();
		    bos.close();
		} 
		catch (FileNotFoundException e) {Log.e("FileNotFoundException: ","");e.printStackTrace();} 
		catch (IOException e) {Log.e("IOException: ","");e.printStackTrace();}
		catch (NoSuchAlgorithmException e) {Log.e("NoAlgoRhythm: ","");e.printStackTrace();} 
		catch (NoSuchPaddingException e) {Log.e("NoPadding: ","");e.printStackTrace();}
		catch (InvalidKeyException e) {Log.e("InvalidKey: ","");e.printStackTrace();}
		catch (InvalidAlgorithmParameterException e) 
		{Log.e("InvalidAlgoParaExcption: ","");e.printStackTrace();}
		finally {try {if(fisInput!=null) fisInput.close();} catch (IOException e) {}}
		// The && binds tighter than ||: the load fails when nothing was read, or in challenge mode
		// when fewer than three parts exist. For example, "a,bXXXXXXXc,d" splits into 2 parts and
		// is rejected.
		if(totalData==null || challengeMode && totalData.split("XXXXXXX").length<3)  //Nothing could be read, or not 3 races
		{
			Toast.makeText(getApplicationContext(),"Race File could not be Read!",Toast.LENGTH_LONG).show();
			// A failed challenge load returns the menu to the challenge screen, state 3, with the
			// profile, import and export images.
			if(challengeMode){challengeMode=false;screenState=3;imageSlot5.setImageBitmap(profileImage);imageSlot6.setImageBitmap(importImage);imageSlot4.setImageBitmap(exportImage);primaryText.setText("Import/Export a Challenge or Play a Rated Driver.");}
			return;
		}
		Log.e("MP3 Read", totalData);
	    // A single race is parsed the same way as in applyRaceData, and the race view then starts
	    // here directly, without the engine sound.
	    if(!challengeMode)
	    {
		    String []raceValues=totalData.split(",");
			
			for(int i=0;i<raceValues.length && i<MainActivity.raceTimes.length;i++)
			{
				MainActivity.raceTimes[i]=Float.parseFloat(raceValues[i]);
			}
			
			if(raceTimes[1204] == 0.000f) MainActivity.quarterMileMode=true;
			screenState=0;
			dataLoaded=true;
			new CarSprite(dataLoaded); 
		    setContentView(new DragRaceView(this));
	    }
	    else
	    {
	    	// Splits on the seven-X separator; parts after the third are ignored. The parts are
	    	// raced later from forImg5 in states 359 or 364, 5 and 6.
	    	String[]splitRaces=totalData.split("XXXXXXX");
	    	challengePartOne=splitRaces[0];
	    	challengePartTwo=splitRaces[1];
	    	challengePartThree=splitRaces[2];
	    }
	}


/**
 * 	WHEN THE ANDROID FILE PICKER OPENS AND YOU CHOOSE THE FILE
 * @param requestCode
 * @param resultCode		Loads the chosen File into the race data
 * @param data
 */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a successful result for pickRequestCode loads a file; a cancelled pick leaves
		// screenState at 16 or 36.
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == pickRequestCode && resultCode == RESULT_OK)
		{
			if(data!=null)
			{
				// The picked URI is stored as a string and parsed back by loadRaceFile.
				dataFilePath=data.getData().toString();  //FILE URI GETS SET, SET LOCALLY
				loadRaceFile();
			}
		} 
	}

   //When the app starts
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature must run before setContentView, or the platform throws.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		// A fresh array in every onCreate, sized so index 1204 is the last valid slot.
		raceTimes=new float[1205];
		quarterMileMode=false;  //Default mode
		
		Context context=getApplicationContext();
      
      audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
      currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      // Both fields are floats, so this is not integer division. For example, 7 of 15 gives about
      // 0.47.
      volumeFraction=currentVolume/maxVolume;

      // Load the sounds
      soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
      // Loading is asynchronous, and the listener is told when each sound is ready.
      soundPool.setOnLoadCompleteListener(new MainSoundLoadListener(this)); 
      engineStartSoundId = soundPool.load(context, R.raw.engine_start, 1);
      selectionSoundId = soundPool.load(context, R.raw.selection, 1);
      defaultVolume = 0.50f;
      
      // inSampleSize 2 halves each side, so a 400x300 drawable is decoded at 200x150 with a
      // quarter of the memory.
      final BitmapFactory.Options options=new BitmapFactory.Options();
      options.inPurgeable=true; 
      options.inSampleSize=2;
      
      singleModeImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.single,options);
      playersModeImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.players,options);
      championshipModeImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.championship,options);
      qmileImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.qmile,options);
      kmImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.km,options);
      importImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.importz,options);
      exportImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.export,options);
      btImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.bt,options);
      wifiImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.wifi,options);
      clientImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.client,options);
      serverImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.server,options);
      connServerImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.connserver,options);
      infoImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.info,options);
      raceStartImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.startrace,options);
      profileImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.profile,options);
      finalImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.finalz,options);
      vinImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.vin,options);
      raviImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.ravi,options);
      zarImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.zar,options);
      carlImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.carl,options);
      yoImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.yo,options);
      bhaijaanImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.bhaijaan,options);
      devakiImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.devaki,options);
      daraiusImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.daraius,options);
      perseusImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.perseus,options);
      stigImage=BitmapFactory.decodeResource(context.getResources(),R.drawable.stig,options);
      
      
      
      
      imageSlot1=findViewById(R.id.imageView1);
      imageSlot2=findViewById(R.id.imageView2);
      imageSlot3=findViewById(R.id.imageView3);
      imageSlot4=findViewById(R.id.imageView4);
      imageSlot5=findViewById(R.id.imageView5);
      imageSlot6=findViewById(R.id.imageView6);
      imageSlot7=findViewById(R.id.imageView7);
      imageSlot8=findViewById(R.id.imageView8);
      imageSlot9=findViewById(R.id.imageView9);
      imageSlot10=findViewById(R.id.imageView10);
      imageSlot11=findViewById(R.id.imageView11);
      
      secondaryText=findViewById(R.id.textView2);
      primaryText=findViewById(R.id.textView3);
      
      headerText=findViewById(R.id.textView1);
      
      primaryText.setText("Select the Game you want to Play");
      
      // The watcher reacts to each status message written to headerText, such as those set by
      // listBondedDevices and startServerListening.
      headerText.addTextChangedListener(new ConnectionTextWatcher(this));
      
      initWifiP2p();
      
      wifiP2pIntentFilter=new IntentFilter(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
   	  
      
      // Replaces any previous static TcpConnection, so threads started before this onCreate keep
      // the old object.
      wifiSession=new TcpConnection();
      deviceList=findViewById(R.id.listView1);
	  discoveredDevices=new ArrayList<>();
	  bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
      bluetoothSession=new BluetoothConnection();
      // Handles taps on the Bluetooth device list built by listBondedDevices.
      deviceList.setOnItemClickListener(new DeviceClickListener(this));
      
      // Formats to two decimals; for example, a rating of 1234.567 shows as 1234.57.
      secondaryText.setText("Your Present Rating: "+String.format("%.2f",Beginning.driverRating));
      
      // Challenge resume trace. forImg3 sets stage 1. After the first race, onCreate moves stage 1
      // to 2 and shows the km image in slot 5; clicking it in state 0 gives state 5, which races
      // part two. The next onCreate moves 2 to 3 and shows the final image in slot 6; clicking it
      // gives state 6, which races part three. The following onCreate returns stage 3 to 0 and the
      // normal menu.
      if(championshipStage==3){championshipStage=0;challengeMode=false;challengePartThree=null;imageSlot1.setImageBitmap(singleModeImage);imageSlot2.setImageBitmap(playersModeImage);imageSlot3.setImageBitmap(championshipModeImage);} //Challenge finished
      //Challenge finished, which is why its resetting everything
      else if(championshipStage==1){championshipStage++;challengePartOne=null;imageSlot1.setImageBitmap(null);imageSlot2.setImageBitmap(null);imageSlot3.setImageBitmap(null);imageSlot5.setImageBitmap(kmImage);primaryText.setText("Next Up in the Challenge is... 1Km.");}
      else if(championshipStage==2){championshipStage++;challengePartTwo=null;imageSlot1.setImageBitmap(null);imageSlot2.setImageBitmap(null);imageSlot3.setImageBitmap(null);imageSlot6.setImageBitmap(finalImage);primaryText.setText("Next Up in the Challenge is... FINAL.");}
      else {imageSlot1.setImageBitmap(singleModeImage);imageSlot2.setImageBitmap(playersModeImage);imageSlot3.setImageBitmap(championshipModeImage);}
      
      Log.e("VariableCheck","Qm:"+quarterMileMode+" ||ChmpShp: "+championshipStage);
	}

	boolean soundLoaded=false;
	   
/**CODE FOR WHEN ONBUTTONCLICK EVENT HANDLED:***************************************************************************************************************************************************************************
	* JUST LOGICAL LAYOUT OF HOW IMAGES & TEXTS SHOW UP*/
	
	public void RaceImport(View view)
	{
		// States 16 and 36 are among those onPause keeps, so the activity survives while the
		// picker is open.
		screenState=challengeMode?36:16;   //FILE LOADING, kept on pause
		startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI),pickRequestCode);
	}
	
	public void RaceStart(View view)
	{
		
		
		// A client announces itself to the other phone before its own race starts.
		if(connectionRole==2){bluetoothSession.send("Connected!");}//If Client Clicks "Connected!" is sent to server
        else if(connectionRole==4){wifiSession.send("Connected!");}//If Client Clicks "Connected!" is sent to server
        startRace();
		
		//connectionRole=1 User is Server (Pairing via Bluetooth)
	    //connectionRole=2 User is Client (Pairing via Bluetooth)
	}
	
	/**
	 * Single player / first opponent
	 * @param view
	 */
	public void forImg1(View view)
	{
		// Opens the single-race sub-menu only on the main screen and outside a running challenge.
		if(screenState==0 && championshipStage==0)
		{
			
			playSelectSound();
			
			screenState=1;
			
			// Half transparency marks the chosen mode while the other top images are hidden.
			imageSlot1.setAlpha(0.5f);
			
			imageSlot2.setImageBitmap(null);
			imageSlot3.setImageBitmap(null);
			
			imageSlot4.setImageBitmap(qmileImage);imageSlot5.setImageBitmap(kmImage);imageSlot6.setImageBitmap(importImage);
			//Qmile,Km,LoadFile
		}
		
		
		else if(screenState==35)
		{
				playSelectSound();
				screenState=351;
				
				// The first click shows this opponent's profile and stores 351 as lastScreenState.
				// A second click finds 351 equal to it and goes on to load the race.
				if(lastScreenState!=screenState){primaryText.setText("VINAYAK! Rating:1415\nA power lifter by profession. Loves racing naturally aspirated muscle cars.\nTIP: Without an Upgrade, you need to push the car to its limit to beat him.");secondaryText.setText("Click again on VINAYAK to start Challenge");lastScreenState=screenState;screenState=35;}
				else
				{
					// 359 sends loadRaceFile to the assets, and forImg5 treats it as a state that
					// can start a race.
					screenState=359;
					challengeMode=true; //So loader knows what to load 
					
					imageSlot1.setImageBitmap(null);
					imageSlot2.setImageBitmap(null);
					imageSlot3.setImageBitmap(null);
					imageSlot4.setImageBitmap(qmileImage);
					imageSlot5.setImageBitmap(null);
					imageSlot6.setImageBitmap(null);
					imageSlot8.setImageBitmap(null);
					imageSlot9.setImageBitmap(null);
					imageSlot10.setImageBitmap(null);
					imageSlot11.setImageBitmap(null);
					
					primaryText.setText("1st Race V/s VINAYAK: Quarter Mile."); //Loaded
					assetFileName="vinayak.dat";
					// On success, loadRaceFile in challenge mode only fills the three parts; the
					// race starts from slot 5 via forImg4 and forImg5.
					loadRaceFile();
					
				}
		}
	}
	
	/**
	 * Two players / second opponent
	 * @param view
	 */
    public void forImg2(View view)
    {
 	
    	// Opens the two-player sub-menu, with Bluetooth in slot 4 and Wi-Fi in slot 6.
    	if(screenState==0 && championshipStage==0)
 		{
    		Toast.makeText(this.getApplicationContext(),"Click on Info for more Information about 2Player connections.",Toast.LENGTH_LONG).show();
    		playSelectSound();
 			screenState=2;
 			
 			imageSlot2.setAlpha(0.5f);
 			
 			imageSlot1.setImageBitmap(null);imageSlot3.setImageBitmap(null);imageSlot4.setImageBitmap(btImage);imageSlot6.setImageBitmap(wifiImage);
 			//BT,WIFI
 			primaryText.setText("Make Sure Mobiles have been Paired.");
 			
 		}
    	
    	else if(screenState==35)
    	{
    		playSelectSound();
			screenState=352;
			
			// Same two-click pattern as forImg1, using code 352 for this opponent.
			if(lastScreenState!=screenState){primaryText.setText("RAVI!  Rating:1706\nA Drifting & Stunt Professional. Passionate about DragRacing.\nTIP: You need to drop Weight & Accelerate like mad to beat him.");secondaryText.setText("Click again on RAVI to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				
				primaryText.setText("1st Race V/s RAVI: Quarter Mile."); //Loaded
				assetFileName="ravi.txt";
				loadRaceFile();
				
			}
			
    	}
 		
 		
    	
    }
	
    /**
     * Challenge / third opponent
     * @param view
     */
	public void forImg3(View view)
	{
		// Entering the challenge menu also raises championshipStage to 1, which onCreate reads
		// after the first race.
		if(screenState==0 && championshipStage==0)
		{
			Toast.makeText(this.getApplicationContext(),"Click on Info for more Information about CHALLENGE.",Toast.LENGTH_LONG).show();
			playSelectSound();
			screenState=3;
			
			imageSlot3.setAlpha(0.5f);
			
			imageSlot2.setImageBitmap(null);
			imageSlot1.setImageBitmap(null);
			
			imageSlot5.setImageBitmap(profileImage);imageSlot6.setImageBitmap(importImage);imageSlot4.setImageBitmap(exportImage);
			championshipStage++;
			primaryText.setText("Import/Export a Challenge or Play a Rated Driver.");
		}
		
		else if(screenState==35)
    	{
    		playSelectSound();
			screenState=353;
			
			// Same two-click pattern, using code 353.
			if(lastScreenState!=screenState){primaryText.setText("ZARYAN! Rating:3993\nOff Roader & Rally Racer. His performances keep getting better.\nTIP: Dont wait till the FINAL round to beat him.");secondaryText.setText("Click again on ZARYAN to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s ZARYAN: Quarter Mile."); //Loaded
				assetFileName="zaryan.txt";
				loadRaceFile();
			}
    	}
	}
	
	/**
	 * Slot 4 means quarter mile, client or export depending on the current state, and is the
	 * fourth opponent in state 35.
	 */
	public void forImg4(View view)
	{
		// State 14 is a single quarter-mile race, started from slot 5.
		if(screenState==1){quarterMileMode=true;playSelectSound();screenState=14;imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);imageSlot5.setImageBitmap(raceStartImage);primaryText.setText("Quarter Mile!");
		}
		else if(screenState==2)
		{
			playSelectSound();
			screenState=24;
			
			imageSlot5.setImageBitmap(null);
		
			imageSlot6.setImageBitmap(serverImage);
			imageSlot4.setImageBitmap(clientImage);
			primaryText.setText("If Player1 selects SERVER, Player2 selects CLIENT");
			// The radio is switched on before the user picks server or client.
			enableBluetooth();
		}
		else if(screenState==24)
		{
			playSelectSound();
			screenState=244;
			
			imageSlot5.setImageBitmap(null);
		    imageSlot6.setImageBitmap(null);
		
			imageSlot4.setImageBitmap(clientImage);
		    primaryText.setText("Select Player1's phone from the list to make Connection.");
			// Client side: shows the paired phones so the user can pick the server.
			listBondedDevices(); 
		}
		else if(screenState==3)
		{
			playSelectSound();
			// State 34 shows the three race lengths of the recorded challenge.
			screenState=34;imageSlot4.setImageBitmap(qmileImage);imageSlot5.setImageBitmap(kmImage);imageSlot6.setImageBitmap(finalImage);
			primaryText.setText("3 Continuous Races! Recording Your Performance");
			//If Challenge selected
		}
		else if(screenState==34)
		{
			playSelectSound();
			
			screenState=344;
            quarterMileMode=true;
			imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);imageSlot5.setImageBitmap(raceStartImage);primaryText.setText("1st Race: Quarter Mile.");
			//If race in CHALLENGE SEQUENCE
		}
		else if(screenState==36)
		{
			playSelectSound();
			
			screenState=364;
            quarterMileMode=true;
			
			imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);imageSlot5.setImageBitmap(raceStartImage);
			
			primaryText.setText("3 Race Challenge. Check Your Rating after all 3 Races!");
			//If race in CHALLENGE SEQUENCE
		}
		else if(screenState==359)
		{
			playSelectSound();
			
			// Stays at 359 so that forImg5 applies challengePartOne.
			screenState=359;
            quarterMileMode=true;
			
			imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);imageSlot5.setImageBitmap(raceStartImage);
			
			primaryText.setText("3 Race Challenge. Check Your Rating after all 3 Races!");
			//If race in CHALLENGE SEQUENCE
		}
       else if(screenState==35)
    	{
    		playSelectSound();
			screenState=354;

			// Same two-click pattern, using code 354.
			if(lastScreenState!=screenState){primaryText.setText("CARL! Rating:4197\nPresent National Drag Racing Medalist. Has sub10s & sub18s in both Qmiles & 1Km races.\nTIP: Even with a fully maxed out machine, its tuff to beat him.");secondaryText.setText("Click again on CARL to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s CARL: Quarter Mile."); //Loaded
				assetFileName="carl.txt";
				loadRaceFile();
			}
    	}
	}
	
	
	public void forImg5(View view)
	{
		// These are the states that can start a race: 14 and 15 single, 244 Bluetooth client, 265
		// Wi-Fi client, 344 and 364 challenge first race, 5 and 6 challenge races two and three,
		// and 359 opponent challenge.
		if(screenState==14||screenState==15||screenState==244||screenState==265||screenState==344||screenState==364||screenState==6||screenState==5||screenState==359)
		{
			playSelectSound();
			
			// Because of the else-if chain, a networked client never applies challenge parts here.
			if(connectionRole==2){bluetoothSession.send("Connected!");}//If Client Clicks "Connected!" is sent to server
			else if(connectionRole==4){wifiSession.send("Connected!");}//If Client Clicks "Connected!" is sent to server
			else if(challengeMode)
			{
				// State 5 uses part two, state 6 part three, and states 364 and 359 part one.
				// Other states race whatever raceTimes already holds.
				if(screenState==5){applyRaceData(challengePartTwo);}
				else if(screenState==6) applyRaceData(challengePartThree);
				else if(screenState==364||screenState==359) applyRaceData(challengePartOne);
			}
			// The slots are cleared after the race starts and before recycleBitmaps, so no visible
			// slot keeps a bitmap that is about to be freed.
			startRace();
			//connectionRole=1 User is Server (Pairing via Bluetooth)
			//connectionRole=2 User is Client (Pairing via Bluetooth)
		   imageSlot1.setImageBitmap(null);imageSlot2.setImageBitmap(null);imageSlot4.setImageBitmap(null);imageSlot3.setImageBitmap(null);imageSlot5.setImageBitmap(null);imageSlot6.setImageBitmap(null);
		   
		   recycleBitmaps();
		}
		else if(screenState==1)
		{
			playSelectSound();
			
			// State 15 is a single race from the km choice. It leaves quarterMileMode at its
			// current value.
			screenState=15;
		
			imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);
			imageSlot5.setImageBitmap(raceStartImage);
		}
		else if(screenState==26)
		{
			playSelectSound();
			// State 265 is the Wi-Fi client, which connects to the host chosen earlier.
			screenState=265;
			
			connectToSelectedHost();
		}
		else if(screenState==3)
		{
			playSelectSound();
			
			// State 35 shows ten opponent portraits in slots 1 to 6 and 8 to 11.
			screenState=35;
			
			imageSlot1.setImageBitmap(vinImage);imageSlot2.setImageBitmap(raviImage);imageSlot3.setImageBitmap(zarImage);imageSlot4.setImageBitmap(carlImage);
			imageSlot5.setImageBitmap(yoImage);imageSlot6.setImageBitmap(bhaijaanImage);imageSlot8.setImageBitmap(devakiImage);imageSlot9.setImageBitmap(perseusImage);imageSlot10.setImageBitmap(daraiusImage);imageSlot11.setImageBitmap(stigImage);
			//Performance CHALLENGES SELECTSCREEN!!!
		}
		else if(screenState==0&&championshipStage==2) //Load Race 2 of the Challenge
		{
			playSelectSound();
			// Challenge stage 2 on the main screen: slot 5 now shows the start image for the
			// second race.
			screenState=5;
		
			imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);
			imageSlot5.setImageBitmap(raceStartImage);
		}
		else if(screenState==35)
    	{
    		playSelectSound();
			screenState=355;
			
			// Same two-click pattern, using code 355.
			if(lastScreenState!=screenState){primaryText.setText("YOHAN! Rating:2307\nHobbiest at setting up Drag Cars. Very consistant with performances.\nTIP: Try to beat him after 400m mark.");secondaryText.setText("Click on YOHAN again to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s Yohan: Quarter Mile."); //Loaded
				assetFileName="yo.dat";
				loadRaceFile();
			}
    	}
	}

	public void forImg6(View view)
	{
		if(screenState==1)
		{
			// If no app handles the "text/dat" type, nothing opens and the menu stays in state 16.
			screenState=16;   //FILE LOADING
			playSelectSound();
			// Load the file
			Intent intent=new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("text/dat");
			if(intent.resolveActivity(getPackageManager())!=null)			
			{
				startActivityForResult(intent,pickRequestCode);
			}
		}
		else if(screenState==2)
		{
			playSelectSound();
			// State 26 leaves for the Wi-Fi settings and lets onResume register the receiver on
			// return.
			screenState=26;
			
			imageSlot5.setImageBitmap(null);imageSlot6.setImageBitmap(null);imageSlot4.setImageBitmap(null);
			
			openWifiSettings();
		}
		else if(screenState==24)
		{
			playSelectSound();
			screenState=246;
			
			imageSlot5.setImageBitmap(null);imageSlot6.setImageBitmap(null);imageSlot4.setImageBitmap(null);
			
			// Server side of Bluetooth: waits for the client in a background thread.
			startServerListening();
			primaryText.setText("SERVER is Listening for Connections...");
		}
		else if(screenState==3)
		{
			playSelectSound();
			//CHALLENGE SEQUENCE
			screenState=36;
			
			// Set before the picker opens, so loadRaceFile splits the picked file into three
			// parts.
			challengeMode=true;
			
			// Load the file
			Intent intent=new Intent(Intent.ACTION_GET_CONTENT); 
			intent.setType("text/dat");
			if(intent.resolveActivity(getPackageManager())!=null)			
			{
				startActivityForResult(intent,pickRequestCode);
			}
			
			imageSlot4.setImageBitmap(qmileImage);imageSlot5.setImageBitmap(null);imageSlot6.setImageBitmap(null);
			primaryText.setText("1st Race: Quarter Mile.");
		}
		else if(screenState==0&&championshipStage==3)  //Load Race 3 of the Challenge
		{
			playSelectSound();
			
			// Challenge stage 3 on the main screen: slot 5 shows the start image for the last
			// race.
			screenState=6;
		
			imageSlot4.setImageBitmap(null);imageSlot6.setImageBitmap(null);
			imageSlot5.setImageBitmap(raceStartImage);
		}
		else if(screenState==35)
    	{
    		playSelectSound();
			screenState=356;
			
			// Same two-click pattern, using code 356.
			if(lastScreenState!=screenState){primaryText.setText("Bhaijaan! Rating:3589\nVery irratic performer. Never count him out till the race is over.\nTake advantage of his gear slip error in the first & last race.");secondaryText.setText("Click again on bhaijaan to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s Bhaijaan: Quarter Mile."); //Loaded
				assetFileName="bhaijaan.txt";
				loadRaceFile();
			}
			
			
    	}
	}
	
	public void forImg7(View view)
	{
		// Opens a web page in whatever app handles ACTION_VIEW for this URL; no state changes.
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.facebook.com/example.page/videos")));
	}

	public void forImg8(View view)
	{
		if(screenState==35)
    	{
    		playSelectSound();
			screenState=358;
			
			// Same two-click pattern, using code 358.
			if(lastScreenState!=screenState){primaryText.setText("DEVAKI K! Rating:3141\nThe only women who makes the Qualifying Timings. Flawless gear shifting is her advantage. TIP: Defeat her by Upgrading your Engine & dont mess up at the Gears.");secondaryText.setText("Click again on Devaki to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s Devaki K: Quarter Mile."); //Loaded
				assetFileName="devaki.txt";
				loadRaceFile();
			}
    	}
	}

	/**
	 *Doesnt do anything on Welcome Screen
	 * @param view
	 */
	public void forImg9(View view)
	{
		if(screenState==35)
    	{
    		playSelectSound();
			// Uses code 3599, which cannot clash with codes 351 to 358.
			screenState=3599;
			
			if(lastScreenState!=screenState){primaryText.setText("PERSEUS! Rating:2097\nExcellent at setting up Race cars. Very strong finisher.\nTIP: Win the first 3 parts of the Challenge to defeat him.");secondaryText.setText("Click again on Perseus to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s Perseus: Quarter Mile."); //Loaded
				assetFileName="perseus.dat";
				loadRaceFile();
			}
    	}
	}
	
	public void forImg10(View view)
	{
		if(screenState==35)
    	{
    		playSelectSound();
			// Code 3510 for slot 10 follows the same two-click pattern.
			screenState=3510;
			
			if(lastScreenState!=screenState){primaryText.setText("DARAIUS! Rating:2884\nStrong & Upcoming Rally Driver.Often Drag Races during Rally Off season.\nTIP: Without extra BHP its almost impossible to beat him.");secondaryText.setText("Click again on Daraius to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s Daraius: Quarter Mile."); //Loaded
				assetFileName="daraius.dat";
				loadRaceFile();
			}
    	}
	}
	
	public void forImg11(View view)
	{
		if(screenState==35)
    	{
    		playSelectSound();
			// Code 3511 for slot 11 follows the same two-click pattern.
			screenState=3511;
			
			if(lastScreenState!=screenState){primaryText.setText("The STIG! Rating:4211\nHe is the Ultimate Drag Racer. Undefeated in the Qmile till now.\nHow do you plan to beat him?");secondaryText.setText("Click again on STIG to start Challenge");lastScreenState=screenState;screenState=35;}
			else
			{
				screenState=359;
				challengeMode=true; //So loader knows what to load 
				
				imageSlot1.setImageBitmap(null);
				imageSlot2.setImageBitmap(null);
				imageSlot3.setImageBitmap(null);
				imageSlot4.setImageBitmap(qmileImage);
				imageSlot5.setImageBitmap(null);
				imageSlot6.setImageBitmap(null);
				imageSlot8.setImageBitmap(null);
				imageSlot9.setImageBitmap(null);
				imageSlot10.setImageBitmap(null);
				imageSlot11.setImageBitmap(null);
				
				primaryText.setText("1st Race V/s STIG: Quarter Mile."); //Loaded
				assetFileName="stig.txt";
				loadRaceFile();
			}
    	}
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true shows the inflated menu.
		return true;
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		// The settings item is consumed and does nothing.
		if (id == R.id.action_settings) 
		{return true;}
		return super.onOptionsItemSelected(item);
	}
	   
	@Override
	public void onPause() 
	{
		super.onPause();
		
		// Unregisters only what onResume registered, and clears the flag so the next pause does
		// not unregister twice.
		if(wifiReceiverListening) {unregisterReceiver(wifiStateReceiver);wifiReceiverListening=false;}
		
		// Leaving the activity finishes it unless it is waiting on a file picker (16, 36), the
		// Wi-Fi settings (26) or the Bluetooth enable dialog (24).
		if(screenState!=16 && screenState!=36 && screenState!=26 && screenState!=24) this.finish();
		}

	@Override
	public void onResume()
	{
		super.onResume();
		   Log.e("MainActivity","....ON RESUME....");
		   // Registers the Wi-Fi P2P receiver only after the user has been sent to the Wi-Fi
		   // settings, so the connection change can be seen on return.
		   if(wifiReceiverRegistered)
		   {
			   registerReceiver(wifiStateReceiver,wifiP2pIntentFilter);
			   wifiReceiverListening=true;
		   }
		  }

	
}

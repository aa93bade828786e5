/*
 * Turns recorded race samples into comma-separated text, encrypts it with AES/CBC/PKCS5Padding and
 * writes it to a YoRacing folder in external storage. A plain race (MainActivity.championshipStage
 * 0) writes the 1205 values in sampleData as they stand. A challenge is built over three calls:
 * saveChallengePart1, saveChallengePart2, then saveFinalData. Each call snapshots sampleData and
 * adds sessionTag, parsed as a float, to totalTime, and the last call writes all three parts. All
 * of this state is static, so it is shared across instances and outlives each one. Failures are
 * logged and shown in a toast.
 */
package com.example.dragrace;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RaceDataSaver{
	private Context appContext;
	String fileName;
	/**
	 * The literal 1205 in every loop below requires this array to hold at least that many values.
	 */
	static float[] sampleData = new float[1205];
	static String encodedData="";
	static Float totalTime = 0.0F;
	static String challengePart1 = "";
	static String challengePart2 ="";
	static String challengePart3 = "";
	/**
	 * Used both as the file-name tag and, in challenges, as number text for Float.valueOf, where
	 * non-numeric text throws NumberFormatException.
	 */
	static String sessionTag;
	/** The one key for every race file: MainActivity reads with it what this class writes. */
	static final String RACE_FILE_KEY = "AES_KEY_16_BYTES";
	int viewWidth, viewHeight;
	
	/**
	 * This class enables encrypting and saving the race data to a file.
	 * 
	 * 
	 * @param context - The current application context
	 */
	public RaceDataSaver(Context context)
	{
		appContext = context;
		
		viewWidth = DragRaceView.screenWidth;
	    viewHeight = DragRaceView.screenHeight;
		
		// Resets the encoded text, tag and samples for a new race, but leaves the challenge parts
		// and totalTime as they are.
		encodedData = "";
		sessionTag = "";
		sampleData = new float[1205];
	}

	/**
	 * Leaves every static field untouched and the view size at 0, so it can save what earlier
	 * instances collected.
	 */
	public RaceDataSaver(Ending result) {
		
		appContext = result.getApplicationContext();
	}
	/**
	 * This method encrypts the collected data and saves it into a file on external storage.
	 */
	@SuppressWarnings({ "unused" })
	public void saveRaceData()  {
		File file = null;
		
		
		try {
	           String folderName = Environment.getExternalStorageDirectory()+"/YoRacing";
	           File folder = new File(folderName);

	           // mkdirs returns false when the folder already exists, so isDirectory covers that
	           // case. If both fail, file stays null and the write below fails into the toast.
	           if (folder.mkdirs() || folder.isDirectory()) {
	        	   Calendar calendar = Calendar.getInstance();
	        	   int month = calendar.get(Calendar.MONTH)+1;
	        	   int day = calendar.get(Calendar.DAY_OF_MONTH);
	        	   // Calendar.MONTH counts from 0, hence the +1. Example: tag "30.0" on 7 March
	        	   // gives "30.0_7_3", so the file is RaceDATA30.0_7_3.txt or
	        	   // Challenge30.0_7_3.txt.
	        	   String fileTag = sessionTag+"_"+day+"_"+month;
	        	   if(MainActivity.championshipStage==0){
	        		   fileName="RaceDATA"+fileTag+".txt";
	           		}else
	           		fileName="Challenge"+fileTag+".txt";
	        	   
	             file = new File(folderName, fileName);
	           }
	       } catch (NullPointerException e) {
	           e.printStackTrace();
	       }
		
	       if(MainActivity.championshipStage==0){
	    	   StringBuilder sampleDataBuilder = new StringBuilder(13000);
		       for(int dataPoint = 0;dataPoint<1205; dataPoint++){
					// Each value is written in Float's text form followed by a comma, trailing
					// comma included: a sample of 0 becomes "0.0,".
					sampleDataBuilder.append(sampleData[dataPoint]+ ",");
		       		}
		        encodedData = sampleDataBuilder.toString();
	       }else{
	    	   // Parts 1 and 2 each end in a "XXXXXXX" marker, so the three races stay separable
	    	   // within the joined text.
	    	   encodedData= challengePart1+challengePart2+challengePart3;
	       }
		     
		// 16 bytes, the AES block size that CBC requires of its IV.
		byte[] iv = new byte[16];
		
		IvParameterSpec iv2 = new IvParameterSpec(iv);
		
		FileOutputStream 	o;
		 SecretKeySpec sk;
		boolean saved = false;
		try {
			if (file == null) throw new FileNotFoundException("YoRacing folder could not be made");
			o = new FileOutputStream(file);
			
			// The key is the string's bytes in the default charset; AES accepts only 16, 24 or 32
			// bytes.
			sk = new SecretKeySpec(RACE_FILE_KEY.getBytes(), "AES");
			 
		 	 Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");

			 c.init(Cipher.ENCRYPT_MODE, sk,iv2);

			 // stream the data through the cipher instead of holding it all in memory
	         CipherOutputStream cipherOutputStream = 
	                  new CipherOutputStream(o, c);
	     
	         cipherOutputStream.write(encodedData.getBytes());
	         cipherOutputStream.flush();
	         // close makes the cipher emit its final padded block; skipping it would leave the
	         // file short of its last block.
	         cipherOutputStream.close();
	         saved = true;
		} catch (FileNotFoundException e1) {
			Log.e("FileNotFoundException: ","");
			e1.printStackTrace();
		} catch (IOException e1) {
			Log.e("IOException: ", "");
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			Log.e("NoAlgoRhythm: ", "");
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			Log.e("NoPadding: ", "");
			e1.printStackTrace();
		} catch (InvalidKeyException e1) {
			Log.e("InvalidKey: ", "");
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			Log.e("InvalidAlgoParaExcption: ", "");
			e1.printStackTrace();
		}
		// saved turns true only after close, so each exception caught above ends in this toast.
		if (!saved) {
			Toast.makeText(appContext, "Race could not be Saved!", Toast.LENGTH_LONG).show();
		}
	}
	public void saveChallengePart1(){

		StringBuilder sampleDataBuilder = new StringBuilder(13000);
	       for(int dataPoint = 0;dataPoint<1205; dataPoint++){
				sampleDataBuilder.append(sampleData[dataPoint]+ ",");
	       		}
	        challengePart1 = sampleDataBuilder.toString();
	        challengePart1 = challengePart1+"XXXXXXX";

	        // Part 1 starts the running total. Example: tags "10.5", "9.5" and "10.0" over the
	        // three calls give a totalTime of 30.0.
	        totalTime = Float.valueOf(sessionTag);
	}
	
public void saveChallengePart2(){
		
		StringBuilder sampleDataBuilder = new StringBuilder(13000);
	       for(int dataPoint = 0;dataPoint<1205; dataPoint++){
				sampleDataBuilder.append(sampleData[dataPoint]+ ",");
	       		}
	        challengePart2 = sampleDataBuilder.toString();
	        challengePart2 = challengePart2+"XXXXXXX";

	        totalTime = totalTime+ Float.valueOf(sessionTag);
	}

public void saveFinalData(){

	StringBuilder sampleDataBuilder = new StringBuilder(13000);
    for(int dataPoint = 0;dataPoint<1205; dataPoint++){
			sampleDataBuilder.append(sampleData[dataPoint]+ ",");
    		}
     challengePart3 = sampleDataBuilder.toString();
     
     totalTime = totalTime+ Float.valueOf(sessionTag);
     
     
     // The summed time replaces the tag, so the challenge file name carries the total and not the
     // last race's time.
     sessionTag= String.valueOf(totalTime);
     saveRaceData();
}
}

/*
 * Builds the speed-test sharing features: a dialog leading to a Facebook post activity, a Twitter
 * share intent, and the feedback-server URLs both of them use. The constructor copies the measured
 * and average speeds, ping, time, location and network text from a Bundle into static fields.
 * Every static method reads those fields, so its output reflects whichever instance was
 * constructed last. addFacebookFeed links a click to sendFeedback, which shows the dialog, starts
 * a picture download and pre-fills the comment from getFacebookComment.
 */
package com.tm.speedtest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tm.monitoring.TMConfiguration;
import com.tm.monitoring.TMCoreMediator;
import com.tm.util.LOG;
import com.tm.view.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class SpeedTestFeedback{

	private static final String TAG="RO.SpeedTestFeedback";
	/**
	 * These statics are shared by all instances and by the static methods; each constructor call
	 * overwrites them.
	 */
	static TMCoreMediator tmCore;
	static int nPingMeasure;
	static int nDownlinkMeasure;
	static int nUplinkMeasure;
	static int nPingAverage;
	static int nDownlinkAverage;
	static int nUplinkAverage;
	AlertDialog infoDialog;
    static EditText input;
    static Intent mySpeeds;
    static long time;
    static double lon;
    static double lat;
    static String strNetworkInfo;
    static Activity _activity;

	
	/**
	 * Bundle.getInt, getLong and getDouble return 0 for a missing key, so a missing location reads
	 * as lon 0 and lat 0.
	 */
	SpeedTestFeedback(Bundle bundle )
	{
		tmCore=TMCoreMediator.getInstance();
        nUplinkMeasure = bundle.getInt("ul.speed");
        nUplinkAverage = bundle.getInt("ul.average");
        nDownlinkMeasure= bundle.getInt("dl.speed");
        nDownlinkAverage = bundle.getInt("dl.average");
        nPingMeasure= bundle.getInt("ping.min");
        nPingAverage=bundle.getInt("ping.average");
        time = bundle.getLong("st.time");
        lat = bundle.getDouble("lat");
        lon = bundle.getDouble("lon");
        strNetworkInfo =  bundle.getString("networkinfo");
	}

	public static void sendFeedback(Activity activity)
	{
		AlertDialog.Builder adbFeedback = new AlertDialog.Builder(activity);
		LayoutInflater inflater =  (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflate the layout to get the view
    	View infoLayout =  inflater.inflate(R.layout.dialog_speed_facebook,
                (ViewGroup) activity.findViewById(R.id.layout_root));
  
	// The view is set with zero spacing on every side so the inflated layout fills the dialog.
	final AlertDialog infoDialog = adbFeedback.create();
	infoDialog.setView(infoLayout, 0, 0, 0, 0);
    infoDialog.show();

	
	
	//OnClick methode for ok button
	Button ok_button = (Button) infoLayout.findViewById(R.id.info_ok);
	
	//Create intent for facebook wall post
	mySpeeds = new Intent(TMCoreMediator.getAppContext(), SpeedTestFeedbackFacebook.class);

	// Both URLs are built now from the current static values, before the user presses OK.
	String strPictureScript = "picture.php", strIndexScript = "index.php";
	mySpeeds.putExtra("pictureUrl", getUrlForFeedbackMessage(strPictureScript));
	mySpeeds.putExtra("mapUrl", getUrlForFeedbackMessage(strIndexScript));
	mySpeeds.putExtra("timestamp", time);
	 
	ok_button.setOnClickListener(new View.OnClickListener() {
		// input is assigned near the end of sendFeedback, before any click can be delivered, so
		// the listener reads this dialog's comment field.
		public void onClick(View paramView)
		{
	    //Activate activity -> User can than make some adjustments
	    String value = input.getText().toString().trim();
		mySpeeds.putExtra("Comment", value);
				
		//close the info dialog
		infoDialog.cancel();
		mySpeeds.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		TMCoreMediator.getAppContext().startActivity(mySpeeds);
	  }
	 });
	
	//OnClick methode for cancel button
	Button cancel_button = (Button) infoLayout.findViewById(R.id.info_cancel);
	cancel_button.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
		//close the info dialog
		 infoDialog.cancel();
		}
		});   
	
    final ImageView ivScreen = (ImageView) infoLayout.findViewById(R.id.speedtest_result_min);

	// The main thread may open no connection, so the picture is fetched on its own thread and set
	// on the view's thread.
	new Thread(new Runnable() {
		public void run() {
	try {
		//fetch small picture (black)
    	String img_url = getUrlForFeedbackMessage("picture_black.php");
    	LOG.dd(TAG, img_url);
    	// On a bad URL or I/O failure, the error is logged and the view keeps no picture.
    	final Bitmap bmp = BitmapFactory.decodeStream(new URL(img_url).openConnection().getInputStream());
    	ivScreen.post(new Runnable() {
    		public void run() {
    			ivScreen.setImageBitmap(bmp);
    		}
    	});
	} catch (MalformedURLException e) {
		LOG.stackTrace(TAG, e);
	} catch (IOException e) {
		LOG.stackTrace(TAG, e);
	}
		}
	}).start();
	
	// The field is pre-filled with the computed comment, and the user can edit it before pressing
	// OK.
	input = (EditText)infoLayout.findViewById(R.id.editComment);
	input.setText(getFacebookComment());
	
}

 public static String getUrlForFeedbackMessage(String strScript)
	{
		// This script replaces the requested one whenever no location is known.
		String strPictureScript="picture.php";
		String strHandsetModel="";
        try{
        	// For HTC devices only the model is used; other devices get the manufacturer in upper
        	// case, a space, then the model.
        	if (Build.MANUFACTURER.equals("HTC")){
        		strHandsetModel = Build.MODEL;
        	}
        	else
        		strHandsetModel = Build.MANUFACTURER.toUpperCase()+ " "+ Build.MODEL;
        	}catch(Exception e){
        		LOG.stackTrace(TAG, e);
        	}
        String strTMPlus="";
	
		TMConfiguration config = TMCoreMediator.getTMConfiguration();
		if (config.isTMPlus())
			strTMPlus = "Plus";
		
		String strBaseurl = config.getFacebookFeedbackURL();

		// A plain key=value list joined by &, with values inserted unescaped, for example
		// "dlm=5000&ulm=1000&..." ending in "time=" plus the timestamp.
		String strResources="dlm="+nDownlinkMeasure+"&ulm="+nUplinkMeasure+"&"+
		"pm="+nPingMeasure+"&dla="+nDownlinkAverage+"&"
		+"ula="+nUplinkAverage+"&pa="+nPingAverage+"&"
		+"tm="+strTMPlus+"&"
		+"hm="+strHandsetModel+"&"+
		"op="+strNetworkInfo+"&"+
		"lon="+lon+"&lat="+lat+"&"+
		"time="+time;

		// Base64 without line breaks turns the whole list into a single res parameter, so an & or
		// space in the model or network text cannot split it. getBytes uses the default charset.
		String strResourcesEncoded = "?res=" +Base64.encodeToString(strResources.getBytes(), Base64.NO_WRAP); 
		//select Script -> If no latitude or longitude is given -> picture script
		String s = (lon==0 && lat==0)?strPictureScript:strScript;
		String img_url =strBaseurl + s + strResourcesEncoded;
		return img_url;
	}
	
	public static String getFacebookComment()
	{
		//rankings of upload/download/ping comparing the current results with the average
				int nDownloadRanking=SpeedTestUtils.getRanking(nDownlinkMeasure, nDownlinkAverage, false);
				int nUploadRanking=SpeedTestUtils.getRanking(nUplinkMeasure, nUplinkAverage, false);
				int nPingRanking=SpeedTestUtils.getRanking(nPingMeasure, nPingAverage, true);

				int nSum = nDownloadRanking + nUploadRanking + nPingRanking;
				String sRes = "";
				// If any ranking is -1, no comment is built and an empty string is returned.
				if (nDownloadRanking != -1 && nUploadRanking != -1 && nPingRanking != -1)
				{
					// Sum bands: 2 or less gives the "worse" text, 3 to 6 the "good" text, and
					// above 6 the "better" text. For example, rankings 1, 2 and 1 sum to 4, which
					// gives "good".
					if (nSum <=2 )
						sRes += TMCoreMediator.getAppContext().getString(R.string.evnedex_facebook_share_worse);
					else if(nSum > 2 && nSum <= 6 )
						sRes += TMCoreMediator.getAppContext().getString(R.string.evnedex_facebook_share_good);
					else if (nSum > 6)
						sRes += TMCoreMediator.getAppContext().getString(R.string.evnedex_facebook_share_better);
					
					sRes += " " + strNetworkInfo + " " + TMCoreMediator.getAppContext().getString(R.string.evnedex_facebook_share_with_tm);
				}
				return sRes;
	}
	
	public void addTwitterFeed(ImageView ivTwitter) {
		try {
			// A text/plain send intent carrying the comment followed by the map URL.
			final Intent tweetIntent = new Intent(Intent.ACTION_SEND);

			String strMsg = getFacebookComment() + " " +  getUrlForFeedbackMessage("index.php");
			tweetIntent.putExtra(Intent.EXTRA_TEXT, strMsg);
			tweetIntent.setType("text/plain");

			final PackageManager packManager = TMCoreMediator.getAppContext().getPackageManager();
			final List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

			boolean resolved = false;
			// The first resolved activity whose package starts with com.twitter.android is taken.
			// Pinning its class sends the intent straight to that app instead of a chooser.
			for(final ResolveInfo resolveInfo : resolvedInfoList){
				if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
					tweetIntent.setClassName(
							resolveInfo.activityInfo.packageName, 
							resolveInfo.activityInfo.name );
					resolved = true;
					break;
				}
			}
			// The icon is made visible only when that app was found; otherwise its visibility is
			// left as it was.
			if(resolved){
				ivTwitter.setVisibility(View.VISIBLE);
				ivTwitter.setOnClickListener(new View.OnClickListener() {

					public void onClick(View view) {
						tweetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						TMCoreMediator.getAppContext().startActivity(tweetIntent);
					}
				});
			}
			else {
				LOG.dd(TAG, "No TwitterClient found");
			}
		} catch (Exception e) {
			LOG.stackTrace(TAG, e);
		}
	}
	
	
	public void addFacebookFeed (ImageView ivfacebook, Activity activity){
		// The activity is stored in a static field, so a click uses the activity passed in the
		// most recent call.
		_activity = activity; 
		
		// add share on facebook button 
		ivfacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SpeedTestFeedback.sendFeedback(_activity);
    		}
    	});
	}
}

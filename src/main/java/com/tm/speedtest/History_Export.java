/*
 * Writes speedtest entries as semicolon-separated lines to a timestamp-named text file in the
 * cache directory, then shares it through an ACTION_SEND intent. The content Uri reuses that file
 * name under CachedFileProvider's authority, so the two must match.
 */
package com.tm.speedtest;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tm.util.LOG;
import com.tm.util.settings.CachedFileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class History_Export {
			
	private static final String TAG = "History_Export";

	/**
	 * Start the export.
	 * 
	 * @param ctx
	 *            context to use
	 */
	public static void startExport(Context ctx, SpeedtestEntry[] speedtestEntries)  {
	
		// Every failure, including a null array or entry, is caught below and only logged, so
		// callers get no signal that nothing was shared.
		try {
			
			SimpleDateFormat sdf = new SimpleDateFormat("_dd_MM_yyy_HH_mm_ss");
			Date nowdate = new Date();
			String filename = "tm_speedtest_history" + sdf.format(nowdate) + ".txt";

			FileOutputStream fos = new FileOutputStream(new File(ctx.getCacheDir(), filename));
			PrintWriter pw = new PrintWriter(fos);
		
			SimpleDateFormat sdfDate = new SimpleDateFormat("MM.dd.yyyy");
			pw.print("Date: "+ sdfDate.format(nowdate) );
			SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
			pw.print("  ;Time: "+ sdfTime.format(nowdate) + "\n" );
	
			// Each entry row below prints six fields in this header's order, each ending with a
			// semicolon.
			pw.print("Date [ms];" +
					"Downloadspeed [kbps];" +
					"Uploadspeed [kbps];" +
					"Ping [ms];" +
					"Latitude;" +
					"Longitude;\n" 
					);

			for(int i = 0; i < speedtestEntries.length; i++){
			pw.print(speedtestEntries[i].getTime()+";"); 
			pw.print(speedtestEntries[i].getSpeed()+";");
			pw.print(speedtestEntries[i].getSpeedUpload()+";");
			// The stored average is divided by 100000.0, so 2500000 prints as 25.0.
			pw.print(speedtestEntries[i].getAvg()/100000.0 +";");
			pw.print(speedtestEntries[i].getLatitude()+";");
			pw.print(speedtestEntries[i].getLongitude()+";");
			pw.print("\n");
			}
			
			pw.println("");
			pw.println();
			// Flushing before closing moves buffered text into the file before other apps read it.
			pw.flush();
			fos.close();
			
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			LOG.dd(TAG, fos.toString());
			// A file Uri may not leave the app; CachedFileProvider serves the cache folder instead.
			Uri uri = Uri.parse("content://" + CachedFileProvider.getAuthority() + "/" + filename);
			
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Traffic Monitor - Speedtest History");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "Summary of speedtest history");
			// NEW_TASK lets startActivity work when ctx is not an Activity.
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(sendIntent);
			
			
	
		} catch (final FileNotFoundException ex) {
			LOG.dd(TAG, "DumpTrace could not open logfile ");
		} catch (final IOException ex) {
			LOG.dd(TAG, "Command top could not issued");
        } catch (final Exception ex) {
		    LOG.stackTrace(TAG, ex, "Could not dump to logfile.");
		} 
		

	
}
}

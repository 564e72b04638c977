/*
 * Fetches a page with one HTTP GET, reads the whole body into a string, scans it for escaped url
 * entries and posts handler message 706 with one chosen VideoStream or null. init parses the URL
 * in the constructor; if parsing fails, running is cleared and run posts nothing. Failures during
 * run record an error code and message in fields. interrupt closes the stream and connection.
 */
package com.tm.speedtest;

import android.os.Handler;

import com.tm.prefs.local.LocalPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class VideostreamQuery extends STTask
{
	private boolean running = true;
	
	private final String url;
	private final Handler handler;
	private final byte[] buffer;
	private HttpURLConnection conn = null;
	private InputStream is = null;
	private int error = 0;
	private URL netURL = null;
	private StringBuilder result;
	private String errMsg;



	public VideostreamQuery(Handler handler,String url) 
	{
		this.handler = handler;
		this.url = url;
		this.buffer = new byte[128];
		this.result = new StringBuilder();
		this.errMsg = "";
		init();
	}

	private void init() 
	{
		try
		{
			netURL 		= new URL(url);
		} 
		catch (MalformedURLException e) 
		{
			running 	= false;
			error 		= 501;
			errMsg 		= e.getMessage();
		}
	}


	@Override
	public void run()
	{
		Thread thread = Thread.currentThread();
		long totalDur 		= System.currentTimeMillis();
		long queryDur 		= 0;
		// The request and the 706 message happen only if the URL parsed and no interrupt came
		// first.
		if (thread != null && !thread.isInterrupted() && running)
		{
			long t1 = System.currentTimeMillis();
			try
			{
				conn = (HttpURLConnection) netURL.openConnection();
			} 
			catch (Exception e)
			{
				running = false;
				error 	= 508;
				errMsg 	= e.getMessage();
			}
			try
			{
				conn.setRequestMethod("GET");
			} 
			catch (Exception e)
			{
				running = false;
				error 	= 509;
				errMsg 	= e.getMessage();
			}
			try
			{
				conn.connect();
			} 
			catch (Exception e)
			{
				running = false;
				error 	= 502;
				errMsg 	= e.getMessage();
			}
			try
			{
				conn.getResponseCode();
			}
			catch (Exception e)
			{
				running = false;
				error 	= 511;
				errMsg 	= e.getMessage();
			}
			long t2 = System.currentTimeMillis();
			// queryDur covers opening, connecting and waiting for the response code, not the body
			// read.
			queryDur 	= t2 - t1;
			try
			{
				int numBytes = 0;
				ByteArrayOutputStream array = new ByteArrayOutputStream();
				is 			= conn.getInputStream();
				int nCount 	= is.read(this.buffer);
				// Reads 128 bytes at a time until read returns -1 or 0, then decodes everything
				// with the platform default charset.
				for (;nCount > 0;)
				{
					numBytes+= nCount;
					array.write(this.buffer,0,nCount);
					nCount 	= is.read(this.buffer);
				}
				array.flush();
				String sByte = array.toString();
				result= new StringBuilder(sByte);
			}
			catch (Exception e)
			{
				running 	= false;
				error 		= 503;
				errMsg 		= e.getMessage();
			}			
			VideoStream[] URLs = extractURLs();
			try
			{
				if (is != null)
				{
					is.close();
				}
			} 
			catch (Exception e) {}
			if (conn != null)
			{
				conn.disconnect();
			}
			if(URLs==null || URLs.length==0)
			{
				handler.obtainMessage(706,null).sendToTarget();
			}
			else
			{
				// With the HQ preference the first stream is sent; otherwise the second if there
				// is one, else the first.
				if(LocalPreferences.getVideo_isHQ())
				{
					handler.obtainMessage(706,URLs[0]).sendToTarget();
				}
				else
				{
					handler.obtainMessage(706,URLs.length > 1 ? URLs[1] : URLs[0]).sendToTarget();
				}
			}
		}
		long t3 = System.currentTimeMillis();
		long stepDur = t3 - totalDur; 
		}
	
	@Override
	public void interrupt() 
	{
		running = false;
		if (is != null)
		{
			try
			{
				is.close();
			} 
			catch (Exception e) {}
		}
		if (conn != null)
		{
			conn.disconnect();
		}
	}	

	private VideoStream[] extractURLs()
	
    {
    	
    	int i,l;
     	// Looks for \"url\ (backslash, quote, url, backslash), the form a key takes in JSON
     	// escaped inside another string.
     	i = result.indexOf("\\\"url\\");
     	VideoStream Stream=null;
     	List<VideoStream> Streams = new ArrayList<VideoStream>();
     	String URL;
     	
     	// A match at index 0 is treated like no match and ends the scan.
     	while (i>0)
     	{
     		l=result.indexOf(",",i);
     		// The entry runs from the marker to the next comma; only entries containing
     		// youtube.com become streams.
     		URL = result.substring(i, l);
     		if(URL.contains("youtube.com"))
     		{
     			int urlstart=URL.indexOf("\\\"http");
     			URL = URL.substring(urlstart + 2, URL.length() - 2);
     			URL = URL.replace("\\\\u0026", "&");
     			URL = URL.replace("\\", "");
     			Stream = new VideoStream();
     			Stream.URL = URL;
     			Streams.add(Stream);
     		}
     		//seek partial info about Stream
     		int sClose	=	result.indexOf("}",l);
     		//Quality
     		int qStart=result.indexOf("\\\"quality\\",l);
     		int qEnd=result.indexOf(",",qStart);
     		// An attribute counts only if its marker and comma fall before the next } after the
     		// url entry, so it belongs to the same object.
     		if ((qStart>0)&&(qEnd>0)&&(qStart<sClose)&&(qEnd<sClose))
     		{	
     			if (Stream!=null)
     			{
     				String res = result.substring(qStart, qEnd);
     				String[] sQuality = res.split(":");
     				// Exactly two parts are required, so a value containing a colon is skipped;
     				// \"quality\":\"medium\" yields medium after stripping.
     				if (sQuality.length==2)
     				{
     					//strip escapes, quotes and blanks
     					sQuality[1]=sQuality[1].replace("\\", "");
     					sQuality[1]=sQuality[1].replace("\"", "");
     					sQuality[1]=sQuality[1].replace(" ", "");
         				Stream.Quality=sQuality[1]; 
     				}
     			}
     		}
     		//Fallback Host
     		int fStart=result.indexOf("\\\"fallback_host\\",l);
     		int fEnd=result.indexOf(",",fStart);
     		if ((fStart>0)&&(fEnd>0)&&(fStart<sClose)&&(fEnd<sClose))
     		{
     			if (Stream!=null)
     			{
     				String res = result.substring(fStart, fEnd);
         			String[] sRes = res.split(":");
         			if (sRes.length==2)
         			{
         				//strip escapes, quotes and blanks
         				sRes[1]=sRes[1].replace("\\", "");
         				sRes[1]=sRes[1].replace("\"", "");
         				sRes[1]=sRes[1].replace(" ", "");
         				Stream.Fallback_Host=sRes[1];
         			}
     			}
     		}
     		//Type
     		int tStart=result.indexOf("\\\"type\\",l);
     		int tEnd=result.indexOf(",",tStart);
     		if ((tStart>0)&&(tEnd>0)&&(tStart<sClose)&&(tEnd<sClose))
     		{
     			if (Stream!=null)
     			{
     				String res = result.substring(tStart, tEnd);
         			String[] sRes = res.split(":");
         			
         			if (sRes.length==2)
         			{
         				//strip escapes, quotes and blanks
         				sRes[1]=sRes[1].replace("\\", "");
         				sRes[1]=sRes[1].replace("\"", "");
         				sRes[1]=sRes[1].replace(" ", "");
         				Stream.Type=sRes[1];
         			}	
     			}
     		}
     		// Resetting keeps later attributes from attaching to a stream found in an earlier
     		// entry.
     		Stream=null;
     		i=result.indexOf("\\\"url\\",l);
     		
     	}
     	return Streams.toArray(new VideoStream[Streams.size()]);
    }
}

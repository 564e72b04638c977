/*
 * Times one or more HTTP GET requests to a URL and reports the results to a Handler. The
 * constructor parses the URL at once, so a bad URL disables run() before it starts. Each pass of
 * run() opens a connection, fetches the response code, then reads and counts the whole body; any
 * failing step records an error code and message and stops the loop. With loop greater than 1 the
 * handler gets a sample of per-request times plus body lengths; with loop 1 it gets a
 * single-request summary and a pass/fail status.
 */
package com.tm.speedtest;

import android.os.Handler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HttpPingTask extends STTask{
	
	final private Handler handler;
	final private String url;
	/**
	 * Cleared by a bad URL, a failed step or interrupt(), which all end the request loop.
	 */
	private boolean running = true;
	final private byte[] buffer;
	final private int loop;
	
	private HttpURLConnection conn = null;
	private InputStream is = null;
	
	/**
	 * Stays 0 on success; otherwise holds the error code of the first failure, which decides what
	 * run() reports.
	 */
	private int error = 0;
	private String errMsg;
	private URL netURL = null;
	
	public HttpPingTask(Handler handler, String url, int loop){
		this.handler = handler;
		this.url = url;
		this.buffer = new byte[128];
		this.loop = loop;
		this.errMsg = "";
		init();
	}
	
	private void init(){
		// Posted on the thread that builds the task, before run() is ever called.
		handler.sendEmptyMessage(STConstants.HTTP_PING_INIT);
		
		try {
			netURL = new URL(url);
		} catch(MalformedURLException e) {
			running = false;
			error = STConstants.ERROR_BAD_URL;
			errMsg = e.getMessage();
		} 
	}
	
	@Override
	public void run() {
		int loopIdx = 0;
		Thread thread = Thread.currentThread();
		STSample sample = new STSample(this.loop);
		int lengths[] = new int[this.loop];
		int httpCode = 0;
		long start, end, totalDur;
		
		// Holds the start time here and is turned into the whole run's duration after the loop.
		totalDur = System.currentTimeMillis();
		while (thread != null && !thread.isInterrupted() && running && loopIdx < loop) {
			start = System.currentTimeMillis();
			try {
				conn = (HttpURLConnection)netURL.openConnection();
			} catch(Exception e) {
				running = false;
				error = STConstants.ERROR_OPEN_CONN_FAILED;
				errMsg = e.getMessage();
				break;
			}
			try {
				conn.setRequestMethod("GET");
			} catch(Exception e) {
				running = false;
				error = STConstants.ERROR_SET_REQUEST_FAILED;
				errMsg = e.getMessage();
				break;
			}
			// Only the single-request mode asks for a compressed body.
			if (loop==1) {
				try {
					conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
				} catch(Exception e) {
					running = false;
					error = STConstants.ERROR_CONNECTION_FAILED;
					errMsg = e.getMessage();
					break;
				}
			}
			try {
				conn.connect();
			} catch(Exception e) {
				running = false;
				error = STConstants.ERROR_CONNECTION_FAILED;
				errMsg = e.getMessage();
				break;
			}
			try {
				httpCode = conn.getResponseCode();
			} catch(Exception e) {
				running = false;
				error = STConstants.ERROR_GET_RES_CODE_FAILED;
				errMsg = e.getMessage();
				break;
			}
			// Taken once the response code is known, so each recorded time covers connection and
			// response but not the body read.
			end = System.currentTimeMillis();
			int len = 0;
			try {
				is = conn.getInputStream();
				int res = is.read(buffer);
				// Only the number of bytes is kept; the buffer contents are overwritten on each
				// read.
				while (res > 0) {
					len += res;
					res = is.read(buffer);
				}
			} catch (Exception e) {
				running = false;
				error = STConstants.ERROR_BAD_INPUT_STREAM;
				errMsg = e.getMessage();
				break;
			}
		
			if(is != null) {
				try {
					is.close();
				} catch (Exception e) { }
			}
			
			if(conn != null) {
				conn.disconnect();
			}
			loopIdx++;
			
			// A slot is filled only after a request fully succeeds, so count equals the number of
			// completed requests.
			sample.begins[sample.count] = start;
			sample.ends[sample.count] = end;
			lengths[sample.count] = len;
			sample.count++;
		}
		
		if(errMsg == null) {
			errMsg = "";
		}
				
		Object[] pars;
		totalDur = System.currentTimeMillis() - totalDur;
		
		// Example: with loop 5 and a failure during the third request, count is 2 and the error
		// code is carried in the sample's bytes field.
		if (loop > 1) {
			//for multi pinging mode
			if (error > 0) {
				sample.bytes = error;
			}
			handler.obtainMessage(STConstants.HTTP_PING_FINISHED, new Object [] { sample, errMsg, lengths }).sendToTarget();
			handler.sendEmptyMessageDelayed(STConstants.HTTP_PING_DONE, 100);
		} else {
			int duration, len;
			duration = -1;
			len = 0;
			// An empty begins array or an error leaves duration at -1; a negative clock difference
			// is raised to 0.
			if (sample.begins.length > 0) {
				duration = (int)(sample.ends[0] - sample.begins[0]);
				duration = Math.max(0, duration);
				if (error > 0) {
					duration = -1;
				}
			}
			if (lengths.length > 0) {
				len = lengths[0];
			}
			// The payload order is duration, whole-run time, error code, HTTP status, body length
			// and message.
			pars = new Object[] { duration, (int)totalDur, error,
					httpCode, len, errMsg };
			handler.obtainMessage(322, pars).sendToTarget();
	
			Integer testStatus = null;
			// Status is 0 only for a run with no error and an HTTP 200 response, otherwise 40.
			if(error<=0 && httpCode==200){
				testStatus = 0;						
			} else {
				testStatus = 40;
			}
			handler.obtainMessage(911,testStatus).sendToTarget();
		}

	}

	@Override
	public void interrupt() {
		running = false;
		if(is != null) {
			try {
				is.close();
			} catch (Exception e) { }
		}
		if(conn != null) {
			conn.disconnect();
		}
	}
	
}

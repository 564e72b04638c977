/*
 * Runs an HTTP GET download on a worker thread and reports progress to a Handler. run() parses the
 * URL, opens the connection, connects and opens the input stream, posting a DL_SAMPLE_API sample
 * after each step with its wall time and the device-wide received-byte delta from TrafficStats. It
 * then reads the body in chunks and posts a DL_SAMPLE_RECEIVED sample every
 * DOWNLINK_SAMPLE_INTERVAL ms until DOWNLINK_DURATION_MAX ms are summed, the stream ends or
 * interrupt() is called. The stream and connection fields are shared with interrupt(), which can
 * close them from another thread.
 */
package com.tm.speedtest;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A task that runs a downlink test. After starting the test, it posts samples
 * to the handler periodically. If it stops abnormally, it will send an error message to handler.
 * 
 * The handler returns: DL_SAMPLE_DONE when the test is over; DL_SAMPLE_RECEIVED for every
 * sampling interval in progress; error message if encounter connection/transmission error.
 * */
final class DLTask extends STTask {
	final private Handler handler;
	final private String url;
	private boolean running = true;
	/**
	 * Its length is the constructor's size, which caps how many bytes one read call can return.
	 */
	final private byte[] buffer;
	
	/**
	 * Kept in fields, not locals, so interrupt() can close the stream and connection that run() is
	 * using.
	 */
	private InputStream is = null;
	private HttpURLConnection conn = null;
	
	public DLTask(Handler handler, String url, int size) {
		this.handler = handler;
		this.url = url;
		this.buffer = new byte[size];
	}
	
	@Override
	public void run() {
		STSample sample;
		Thread thread  = Thread.currentThread();
		int res;
		//total millisecs downloaded
		int totalDur = 0;
		// Stays 0 unless a step fails; a positive value is later posted as the message code, ahead
		// of the finish messages.
		int error = 0;
		String errorMsg = "";
		// Every pass either breaks or clears running at its end, so this loop runs at most one
		// pass.
		while(!thread.isInterrupted() && running) {
			URL netURL = null;
			sample = new STSample(1);
			// record start/end time, total bytes received, and raised error
			long currApiTotal, start, apiTotal, end;
			// Each setup step sets start to its own end time and apiTotal to its own reading, so
			// the next sample covers only that next step.
			start = SystemClock.elapsedRealtime();
			apiTotal = TrafficStats.getTotalRxBytes();
			try {
				netURL = new URL(url);
				currApiTotal = TrafficStats.getTotalRxBytes();
				end = SystemClock.elapsedRealtime();
				sample.begins[0] = start;
				sample.ends[0] = end;
				sample.count = 1;
				// TrafficStats counts received bytes for the whole device, so other traffic during
				// the step is included; the long delta is narrowed to int.
				sample.apiBytes = (int)(currApiTotal - apiTotal);
				apiTotal = currApiTotal;
				// totalDur is still 0 during setup, so every setup sample carries elapsed 0.
				sample.elapsed = (int) totalDur;
				start = end;
				handler.obtainMessage(STConstants.DL_SAMPLE_API, sample).sendToTarget();
			} catch (Exception e) {
				error = STConstants.ERROR_BAD_URL;
				errorMsg = e.getMessage();
				running = false;
				break;
			}
			
			try{
				conn = (HttpURLConnection)netURL.openConnection();
				conn.setRequestMethod("GET");
				currApiTotal = TrafficStats.getTotalRxBytes();
				end = SystemClock.elapsedRealtime();
				sample = new STSample(1);
				sample.begins[0] = start;
				sample.ends[0] = end;
				sample.count = 1;
				sample.apiBytes = (int)(currApiTotal - apiTotal);
				apiTotal = currApiTotal;
				sample.elapsed = (int) totalDur;
				start = end;
				handler.obtainMessage(STConstants.DL_SAMPLE_API, sample).sendToTarget();
				// connect() runs after this sample is posted, so its time and bytes fall into the
				// sample of the next block.
				conn.connect();
			} catch (Exception e) {
				error = STConstants.ERROR_CONNECTION_FAILED;
				errorMsg = e.getMessage();
				running = false;
				break;
			}
			
			try {
				currApiTotal = TrafficStats.getTotalRxBytes();
				end = SystemClock.elapsedRealtime();
				sample = new STSample(1);
				sample.begins[0] = start;
				sample.ends[0] = end;
				sample.count = 1;
				sample.apiBytes = (int)(currApiTotal - apiTotal);
				apiTotal = currApiTotal;
				sample.elapsed = (int) totalDur;
				start = end;
				handler.obtainMessage(STConstants.DL_SAMPLE_API, sample).sendToTarget();
				is = conn.getInputStream();
				// Measures the getInputStream call, which sends the request and waits for the
				// response.
				currApiTotal = TrafficStats.getTotalRxBytes();
				end = SystemClock.elapsedRealtime();
				sample= new STSample(1);
				sample.begins[0] = start;
				sample.ends[0] = end;
				sample.count = 1;
				sample.apiBytes = (int)(currApiTotal - apiTotal);
				apiTotal = currApiTotal;
				sample.elapsed = (int) totalDur;
				
				handler.obtainMessage(STConstants.DL_SAMPLE_API, sample).sendToTarget();
			} catch (Exception e) {
				error = STConstants.ERROR_BAD_INPUT_STREAM;
				errorMsg = e.getMessage();
				running = false;
				break;
			}
			
			// One sample collects the chunk timings of one interval; after each post a fresh one
			// replaces it.
			sample = new STSample(STConstants.DL_SAMPLE_CAPACITY);
			try {
				handler.obtainMessage(STConstants.ENV_APPEND, "envPre").sendToTarget();
				int i =0;
				start = SystemClock.elapsedRealtime();
				// The first read sits outside the loop so its start time can seed intervalStart; a
				// result of 0 or -1 skips the loop.
				res = is.read(buffer);
				end = SystemClock.elapsedRealtime();
				sample.begins[i] = start;
				sample.ends[i] = end;
				sample.bytes = res;
				sample.count++;
				// begin of the current sampling interval
				long intervalStart = start;
				i++;
				while(res > 0 && !thread.isInterrupted() && running) {
					// add an extra chunk read from buffer to sample
					start = SystemClock.elapsedRealtime();
					res = is.read(buffer);
					end = SystemClock.elapsedRealtime();
					// Chunks beyond the sample's capacity within one interval are neither timed
					// nor added to bytes, though i keeps counting.
					if (i>=0 && i<sample.begins.length) {
						sample.begins[i] = start;
						sample.ends[i] = end;
						sample.bytes += res;
						sample.count++;
					}
					i++;
					// Example: intervalStart 1000 and a read ending at 1105 give dur 105, which
					// reaches the 100 ms interval, so 105 is added to totalDur and the sample is
					// posted with that new total.
					int dur = (int)(end - intervalStart); 
					if (dur >= STConstants.DOWNLINK_SAMPLE_INTERVAL) {
						// update progress(send out a sample) if it exceeds the intervals
						totalDur += dur;
						intervalStart = end;
						i = 0;
						currApiTotal = TrafficStats.getTotalRxBytes();
						sample.apiBytes = (int)(currApiTotal - apiTotal);
						apiTotal = currApiTotal;
						sample.elapsed = (int) totalDur;
						
						handler.obtainMessage(STConstants.DL_SAMPLE_RECEIVED, sample).sendToTarget();
						sample = new STSample(STConstants.DL_SAMPLE_CAPACITY);
					}
					// totalDur grows only by whole intervals, so the read stops after the first
					// interval that brings the sum to DOWNLINK_DURATION_MAX or more.
					if (totalDur >= STConstants.DOWNLINK_DURATION_MAX) {
						break;
					}
				}
			} catch (Exception e) {
				// A read that throws after interrupt() closes the stream also lands here.
				error = STConstants.ERROR_TRANSMISSION_FAILED;
				errorMsg = e.getMessage();
				running = false;
				break;
			}
			
			try {
				if(is != null) {
					is.close();
				}
			} catch (Exception e) { }
			
			if(conn != null) {
				conn.disconnect();
			}
			running = false;				
		}
		// On failure the error message goes first and the two finish messages follow at once; on
		// success both finish messages are delayed by 100 ms.
		if (error > 0) {
			if(errorMsg == null) {
				errorMsg = "";
			}
			handler.obtainMessage(error, errorMsg).sendToTarget();
			handler.sendEmptyMessage(STConstants.DL_SAMPLE_FINISHED);
			handler.sendEmptyMessage(STConstants.DL_SAMPLE_DONE);
		} else {
			handler.sendEmptyMessageDelayed(STConstants.DL_SAMPLE_FINISHED, 100);
			handler.sendEmptyMessageDelayed(STConstants.DL_SAMPLE_DONE, 100);
		}
	}


	@Override
	public void interrupt() {
		// Clearing running stops the read loop at its next check; closing the stream and
		// disconnecting can end a read that is blocked.
		running = false;
		try {
			if(is != null) {
				is.close();
			}
		} catch (Exception e) { }
		
		if(conn != null) {
			conn.disconnect();
		}
	}
}

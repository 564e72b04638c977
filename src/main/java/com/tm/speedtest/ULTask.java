/*
 * Runs one HTTP upload measurement and reports progress to a Handler as STSample messages. Each
 * setup step (URL, connection, connect, output stream) posts a 204 sample with its time span and
 * the change in the TrafficStats transmitted-byte total. Slices of a random buffer are then
 * written and batched into 202 samples every 100 ms until 10 s, maxBytes or a stop. The response
 * is drained with 205 and 206 samples, and the end is signalled by 203 and 200, preceded by an
 * error code on failure.
 */
package com.tm.speedtest;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

final class ULTask extends STTask
{
	private boolean running = true;
	
	private final String url;
	private final int maxBytes;
	private final Handler handler;
	private final byte[] buffer;

	private OutputStream out = null;
	private InputStream is = null;
	private HttpURLConnection conn = null;
	
	public ULTask(Handler handler,String url, int maxBytes)
	{
		this.handler = handler;
		this.url = url;
		this.maxBytes = maxBytes;
		// 600 KiB of random bytes that every write reuses as payload.
		this.buffer = new byte[600*1024];
		reinitBuffer();
	}

	@Override
	public void run()
	{
		Thread thread = Thread.currentThread();
		int nElapsed = 0;
		int errCode = 0;
		String errMsg = "";
		// The body ends by clearing running, so it executes at most once; errors leave it early
		// through break.
		while (!thread.isInterrupted() && running)
		{
			long t1 = SystemClock.elapsedRealtime();
			long lastApiUp = TrafficStats.getTotalTxBytes();
			URL netURL;
			long currApiDown;
			long tEnd;
			STSample s;
			try {
				netURL = new URL(this.url);
				s = new STSample(1);
				currApiDown = TrafficStats.getTotalTxBytes();
				tEnd = SystemClock.elapsedRealtime();
				s.begins[0] = t1;
				s.ends[0] = tEnd;
				s.apiBytes = (int)(currApiDown-lastApiUp);
				lastApiUp=currApiDown;
				s.elapsed = nElapsed;
				t1 = tEnd;
				this.handler.obtainMessage(204, s).sendToTarget();
			} catch (Exception e) {
				errCode = 501;
				errMsg = e.getMessage();
				running = false;
				break;
			}
			
			try {
				conn = (HttpURLConnection)netURL.openConnection();
				conn.setDoOutput(true);
				// Chunk length 0 selects HttpURLConnection's default chunk size, so the body
				// streams without a declared length.
				conn.setChunkedStreamingMode(0);
				s = new STSample(1);
				currApiDown = TrafficStats.getTotalTxBytes();
				tEnd = SystemClock.elapsedRealtime();
				s.begins[0] = t1;
				s.ends[0] = tEnd;
				s.apiBytes = (int)(currApiDown-lastApiUp);
				lastApiUp=currApiDown;
				s.elapsed = nElapsed;
				t1 = tEnd;
				this.handler.obtainMessage(204, s).sendToTarget();
				conn.connect();
				s = new STSample(1);
				currApiDown = TrafficStats.getTotalTxBytes();
				tEnd = SystemClock.elapsedRealtime();
				s.begins[0] = t1;
				s.ends[0] = tEnd;
				s.apiBytes = (int)(currApiDown-lastApiUp);
				lastApiUp=currApiDown;
				s.elapsed = nElapsed;
				t1 = tEnd;
				this.handler.obtainMessage(204, s).sendToTarget();
			} catch (Exception e) {
				errCode = 502;
				errMsg = e.getMessage();
				running = false;
				break;
			}
			
			try {
				out = conn.getOutputStream();
				s = new STSample(1);
				currApiDown = TrafficStats.getTotalTxBytes();
				tEnd = SystemClock.elapsedRealtime();
				s.begins[0] = t1;
				s.ends[0] = tEnd;
				s.apiBytes = (int)(currApiDown-lastApiUp);
				lastApiUp=currApiDown;
				s.elapsed = nElapsed;
				this.handler.obtainMessage(204, s).sendToTarget();
			} catch (Exception e) {
				errCode = 504;
				errMsg = e.getMessage();
				running = false;
				break;
			}
			// Holds up to 512 write timings per 100 ms window; writes beyond that still count
			// toward numBytes but get no slot.
			s = new STSample(512);
			long tStart;
			try {
				this.handler.obtainMessage(24, "envPre").sendToTarget();
				int numBytes = 0;
				int sid = 0;
				int loc = 0;
				int writeSize = 1024;
				t1 = SystemClock.elapsedRealtime();
				// The first write sets tStart for the window logic and is not added to numBytes.
				out.write(buffer, loc, writeSize);
				tEnd = SystemClock.elapsedRealtime();
				s.begins[sid] = t1;
				s.ends[sid] = tEnd;
				s.bytes += writeSize;
				s.count++;
				loc += writeSize;
				tStart = t1;
				sid++;
				do {
					if (thread.isInterrupted() || !running) {
						break;
					}
					t1 = SystemClock.elapsedRealtime();
					out.write(buffer, loc, writeSize);
					tEnd = SystemClock.elapsedRealtime();
					if (sid >= 0 && sid < s.begins.length) {
						s.begins[sid] = t1;
						s.ends[sid] = tEnd;
						s.bytes += writeSize;
						s.count++;
					}
					numBytes += writeSize;
					loc += writeSize;
					// Keeps the next 1024-byte write inside the 614400-byte buffer: after writing
					// at 612352, loc becomes 613376, and 613376 + 1024 reaches the end, so loc
					// returns to 0.
					if ((loc + writeSize) >= buffer.length) {
						loc = 0;
					}
					sid++;
					int dur = (int) (tEnd - tStart);
					// After 100 ms in a window, its sample is posted as 202 with the summed
					// elapsed time and transmit delta, and a fresh sample and slot index begin.
					if (dur >= 100) {
						nElapsed += dur;
						tStart = tEnd;
						sid = 0;
						//update real api data
						currApiDown = TrafficStats.getTotalTxBytes();
						s.apiBytes = (int)(currApiDown-lastApiUp);
						lastApiUp=currApiDown;
						s.elapsed = nElapsed;
						this.handler.obtainMessage(202, s).sendToTarget();
						s = new STSample(512);
					}
					if (nElapsed >= 10000) {
						break;
					}
				} while(numBytes < maxBytes);
			} catch (Exception e) {
				errCode = 505;
				errMsg = e.getMessage();
				running = false;
				break;
			}
			
			try {
				is = conn.getInputStream();
				byte[] buff = new byte[10];
				STSample sRead = new STSample(1);
				currApiDown = TrafficStats.getTotalTxBytes();
				sRead.begins[0] = tStart;
				sRead.ends[0] = tEnd;
				sRead.count = 1;
				tStart = tEnd;
				sRead.bytes = (int)(currApiDown-lastApiUp);
				// apiBytes -1 and -2 tag the two response-phase samples, whose bytes field holds
				// the transmit delta.
				sRead.apiBytes = -1;
				lastApiUp=currApiDown;
				this.handler.obtainMessage(205, sRead).sendToTarget();
				// Drains the response in 10-byte reads until end of stream; errors in this phase
				// are ignored.
				while (is.read(buff) > 0) {}
				tEnd = SystemClock.elapsedRealtime();
				sRead = new STSample(1);
				currApiDown = TrafficStats.getTotalTxBytes();
				sRead.begins[0] = tStart;
				sRead.ends[0] = tEnd;
				sRead.count = 1;
				sRead.bytes = (int)(currApiDown-lastApiUp);
				sRead.apiBytes = -2;
				this.handler.obtainMessage(206, sRead).sendToTarget();
			} catch (Exception e) {

			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {

			}
			if (conn != null) {
				conn.disconnect();
			}
			running = false;
		}
		// A failure posts its code with the exception text, or an empty string if there is none,
		// then 203 and 200 at once; success sends both 100 ms later.
		if (errCode > 0) {
			if (errMsg == null) {
				errMsg = "";
			}
			this.handler.obtainMessage(errCode, errMsg).sendToTarget();
			this.handler.sendEmptyMessage(203);
			this.handler.sendEmptyMessage(200);
		} else {
			this.handler.sendEmptyMessageDelayed(203, 100);
			this.handler.sendEmptyMessageDelayed(200, 100);
		}
	}
	
	@Override
	public void interrupt() {
		// Closing the streams and the connection lets a write or read blocked in run end, after
		// which run exits through its catch blocks.
		running = false;
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
	}
	
	private void reinitBuffer()
	{
		// Seeding from the wall clock gives instances created at different milliseconds different
		// payloads.
		Random rnd = new Random(System.currentTimeMillis());
		rnd.nextBytes(this.buffer);
	}

}

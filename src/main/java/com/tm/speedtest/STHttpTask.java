/*
 * Runs one HTTP download on the calling thread and reports the outcome through an Android Handler.
 * The steps run inside a labeled block. The first step that fails records an error code (501 URL,
 * 502 connect, 503 request or headers, 504 body) and its message, then breaks out. After that the
 * connection, if one was created, is closed and its result posted.
 */
package com.tm.speedtest;

import android.os.Handler;

import java.net.URL;

public class STHttpTask extends STTask {
   private final Handler handler;
   private String url;
   private boolean running = true;

   public STHttpTask (Handler handler, String url) {
      this.handler = handler;
      this.url = url;
   }

   @Override
   public void run() {
      URL netURL;
      int error = 0;
      String errMsg = "";
      STHttpConnection conn = null;
      int statusCode = 0;
      
      // When running is false, the request is skipped. That happens after interrupt was called, or
      // after an earlier complete run, which sets it false at the end. In that case only message
      // 911 is sent.
      request:
      if (running) {
	         // create URL
	         try {
	            netURL = new URL(url);
	         }
	         catch (Exception ex) {
	            error = 501;
	            errMsg = ex.getMessage();
	            break request;
	         }

	         conn = new STHttpConnection(netURL);

	         // connect
	         try {
	            conn.connect();
	         }
	         catch (Exception ex) {
	            error = 502;
	            errMsg = ex.getMessage();
	            break request;
	         }

	         // send request headers
	         try {
	            conn.sendRequestHeaders();

	            // load response headers
	            conn.readResponseHeaders();

	            // get response headers
	            conn.parseResponseHeaders();
	         }
	         catch (Exception ex) {
	            error = 503;
	            errMsg = ex.getMessage();
	            break request;
	         }

	         // load content
	         try {
	            conn.readContent();
	         }
	         catch (Exception ex) {
	            error = 504;
	            errMsg = ex.getMessage();
	            break request;
	         }
	         statusCode = conn.responseHeaders.statusCode;
	         running = false;
      }

      // Message 322 with the STHttpConnectionResult goes out only when a connection object was
      // created, so not after an invalid URL.
      if (conn != null) {
         conn.close();

         // send message
         STHttpConnectionResult result = conn.getResult(error, errMsg);

         handler.obtainMessage(322, result).sendToTarget();
      }

      // send message
      Integer data = (error > 0) || (statusCode != 200) ? Integer.valueOf(40) : Integer.valueOf(0);
      handler.obtainMessage(911, data).sendToTarget();
   }
	
   @Override
   public void interrupt () {
      running = false;
   }
}

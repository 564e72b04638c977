/*
 * Plain holder for one STHttpConnection run. STHttpConnection.getResult fills its package-private
 * fields: the timing message, total delay in milliseconds, HTTP status, Content-Length, and the
 * task's error code and text.
 */
package com.tm.speedtest;

public class STHttpConnectionResult {
   String msg;
   String errorMsg;
   int delay, httpCode, contentLength;
   int errorCode;

   public String getMessage () {
      return msg;
   }

   public int getDelay () {
      return delay;
   }

   public int getHttpCode () {
      return httpCode;
   }

   public int getContentLength () {
      return contentLength;
   }

   public int getErrorCode () {
      return errorCode;
   }

   public String getErrorMessage () {
      return errorMsg;
   }
}

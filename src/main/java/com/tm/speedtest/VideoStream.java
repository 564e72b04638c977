/*
 * Holds one parsed stream's URL, quality, type and fallback host.
 */
package com.tm.speedtest;

public class VideoStream
{
	 String URL;
	 String Quality;
	 String Type;
	 String Fallback_Host;
	
	 public VideoStream()
	 {

	 }
}

/*
 * Builds one MediaSource per stream descriptor, given either as a JSON object or as a URL-encoded
 * query string such as "itag=22&url=...". Both factories URL-decode the fields they read and, when
 * the itag is non-negative, replace the generic VideoFormat with the ItagFormat for that code,
 * which getQuality then reports for ranking. writeTo appends the itag, quality label, fallback
 * host and type to the base JSON.
 */
package app.stream;

import java.net.URLDecoder;

import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import app.video.VideoPlayer.VideoQuality;

import org.json.JSONObject;

/** 
 * class represents streams which can be extracted from videos
 */
public class StreamFormat extends MediaSource {
	private String qualityLabel = "";
	private String fallbackHost = "";
	private String type = "";
	private int    itag = -1;

	/**
	 * Returns the input unchanged when it is null or when decoding throws; URLDecoder turns "%2C"
	 * into "," and "+" into a space.
	 */
	private static String decodeUrlComponent(String sourceStr){
		String decodedString = sourceStr; 
		if(sourceStr != null) {
			try { 
				decodedString = URLDecoder.decode(sourceStr, "UTF-8"); 
			} catch (Exception e){
				Monitor.logError(e);
			}
		} 
		return decodedString;
	}
    
    public static StreamFormat fromJson(JSONObject descriptor, String title){ 
        StreamFormat format = new StreamFormat();
        format.title        = title; 
		// optString yields an empty string for a missing key, so absent fields become "" rather
		// than null.
		format.qualityLabel = decodeUrlComponent(descriptor.optString("quality")); 
		format.itag         = descriptor.optInt("itag", -1); 
        format.type         = decodeUrlComponent(descriptor.optString("type"));
        format.url          = decodeUrlComponent(descriptor.optString("url"));

		//to get ItagFormat from itag we have to create a descendent from VideoFormat
		if(format.itag > -1) { 
			format.format = ItagFormat.forItag(format.itag); 
		} 
        return format;
    } 

	public static StreamFormat fromQueryString(final String query, String title) { 
        StreamFormat format = new StreamFormat();
		format.title        = title;
		format.qualityLabel = extractParam("quality", query); 
		Integer itagInt;
		try {
			// extractParam returns null for a missing key, and Integer.valueOf(null) throws
			// NumberFormatException, so a missing or non-numeric itag keeps -1 and the generic
			// format.
			itagInt = Integer.valueOf(extractParam("itag", query)); 
			format.itag = itagInt;
		} catch (NumberFormatException ex) {
			; // handled by itag default
		} 
		format.type         = extractParam("type", query);
		format.url          = extractParam("url", query);  
		format.fallbackHost = extractParam("fallback_host", query); 

		if(format.itag > -1) {
			format.format = ItagFormat.forItag(format.itag);
		}
		return format;
	}  
   
    /**
     * Example: for the query "itag=22&quality=hd720", key itag finds seekStart 0 and '&' at 7,
     * giving "22"; key quality starts at 8, finds no delimiter and takes the rest, "hd720". A
     * missing key gives seekStart -1 and a null result.
     */
    private static String extractParam(String param, String query) { 
		final String seek       = param + "=";
		final int seekStart     = query.indexOf(seek); 
		int delemiter           = query.indexOf("&", seekStart); 
		
		
		// A literal backslash followed by '&' also ends the value when it comes before the plain
		// '&'.
		final int intStopUnprepared = query.indexOf("\\&", seekStart);
		if (intStopUnprepared != -1 && intStopUnprepared < delemiter) {
			delemiter = intStopUnprepared;
		}
		
		
		
		// A comma or a backslash-escaped quote is a second kind of terminator, tracked separately.
		int doubleStopDelimiter = query.indexOf(",", seekStart);
		final int intDoubleStopUnprepared = query.indexOf("\\\"", seekStart);
		if (intDoubleStopUnprepared != -1 && intDoubleStopUnprepared < doubleStopDelimiter) {
			doubleStopDelimiter = intDoubleStopUnprepared;
		}

		// Takes the nearer terminator, treating -1 as absent, or the end of the string when
		// neither exists; for "a=1,b&c" and key a, ',' at 3 beats '&' at 5, giving "1".
		delemiter = delemiter == -1 && doubleStopDelimiter == -1 ? query.length() : (delemiter >= doubleStopDelimiter || delemiter == -1) && doubleStopDelimiter != -1 ? doubleStopDelimiter : delemiter;
		
		// Value between the key and the nearest delimiter, or null if absent
		String output = seekStart > -1 && delemiter > -1 && seek.length() + seekStart < delemiter ? query.substring(seekStart + seek.length(), delemiter) : null;
		return decodeUrlComponent(output);
    }
	
	@Override
	public void writeTo(JsonBuilder b){
		super.writeTo(b);
		b.putInt("itag", itag).putString("qal", qualityLabel).putString("fb", fallbackHost).putString("ty", type);
	}
	
	public String getQualityLabel() {
		return qualityLabel;
	}

	/** 
	 * Get the underlying VideoFormat quality.
	 * Returns UNKNOWN when the format is not an ItagFormat instance.
	 */
	VideoQuality getQuality() { 
		if (!(format instanceof ItagFormat)) {
			return VideoQuality.UNKNOWN;
		}
		return ((ItagFormat)format).getQuality();
	}
}

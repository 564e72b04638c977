/*
 * Downloads a stream map document, keeps each line containing a JSON object, and searches every
 * such object at any depth for three layouts: a fmt_stream_map array, a url_encoded_fmt_stream_map
 * string of comma-separated query strings, and a player_response or streamingData string holding
 * JSON with a formats array. All streams found are merged into one list in that order.
 * deliverResult takes the first stream with the target quality level and a URI, or else the best
 * one with a URI, and posts it, possibly null, to the handler as message 706.
 */
package app.stream;

import android.os.Handler;
import android.os.Message;

import app.config.PlaybackState;
import app.eventengine.Monitor;
import app.traffic.monitor.BaseTask;
import app.video.VideoPlayer.VideoQuality;

import com.lanberio.util.HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 	Downloads the stream map url on a worker thread, parses the response and sends the stream
 *  matching the target quality, or else the best usable one, to the associated handler.
 * </p>
 * 
 * @see StreamFormat
 */
public class StreamListFetcher extends BaseTask {

	/**
	 * Greedy match from the first {" to the last } on a line with at least two colons between
	 * them; from the line x = {"a":"b","c":1}; it takes {"a":"b","c":1}.
	 */
	private static Pattern streamPattern = Pattern.compile("\\{\\\".*\\:.*\\:.*\\}");
	
	/**
	 * Cleared by a malformed URL, by cancel and at the end of run; run does nothing once it is
	 * false.
	 */
	private boolean active = true;
	private final byte[] buffer;
	
	private final Handler handler;
	private HttpURLConnection connection = null; 
	private InputStream inputStream = null;
	private URL url = null;
	/**
	 * Stays empty if the read fails, so deliverResult then finds no streams and posts null.
	 */
	private String body = ""; 
	private PlaybackState settings;
	
	public StreamListFetcher(Handler handler, final String streamMapUrl, PlaybackState settings) {
		this.handler = handler;
		this.buffer = new byte[128];
		this.settings = settings;
		try{
           url = new URL(streamMapUrl);
		} catch(MalformedURLException mue) {
		   // url stays null here; clearing active makes run skip the request entirely.
		   active = false;
		}

	}

    /**
     * Returns currFormat only when it has a URI and either there is no current best or its level
     * is strictly higher; on equal levels the earlier stream is kept, and a first stream without a
     * URI leaves the result null.
     */
    private StreamFormat pickBetter(StreamFormat defaultFormat, StreamFormat currFormat ){
        VideoQuality currQual   = currFormat != null ? currFormat.getQuality() : VideoQuality.UNKNOWN;
        VideoQuality defaultQual = defaultFormat != null ? defaultFormat.getQuality() : VideoQuality.UNKNOWN;

        if ((defaultFormat == null
                && currFormat != null
                && currFormat.getUri() != null) ||  (currFormat != null
                && currFormat.getUri() != null
                && currQual.getLevel() > defaultQual.getLevel())) {
            return currFormat;
        }
        return defaultFormat;

    }
    // Example usage: parseFmtStreamMap(result);
    // Returns: List<StreamFormat>
    private List parseFmtStreamMap(JSONObject jsonObj) {
        JSONArray streams = getJsonArray(jsonObj, "fmt_stream_map");
        if (streams != null) {
            return toFormats(streams);
        }
        return new ArrayList();
    }

    private List parseStreamingData(JSONObject result) {
        // The chosen string must be JSON text holding a formats array somewhere inside it.
        String playerRespStr = firstNonEmpty(result,new String[]{"player_response","streamingData"} );

        if (playerRespStr != null && playerRespStr.length() > 0) {
            try {
                JSONObject playerResp = new JSONObject(playerRespStr);
                JSONArray streams = getJsonArray(playerResp, "formats");

                if (streams != null) {
                    return toFormats(streams);
                }
            } catch (JSONException jsonEx) {  }
        }
        return new ArrayList();
    }

    private List parseUrlEncodedMap(JSONObject result) {
        String urlEncodedStreams = findString(result, "url_encoded_fmt_stream_map");
        if (urlEncodedStreams != null) {
            return parseQueryFormats(urlEncodedStreams);
        }
        return new ArrayList();
    }
	  
	
	// Recurse through nested objects and find the first instance of the supplied key
    private JSONArray getJsonArray(JSONObject rootObj, String key) {
        return (JSONArray) findValue(rootObj, key, JSONArray.class);
    }
	    
    /**
     * Checks the key on this object first, otherwise descends depth-first into nested JSONObject
     * values (arrays are not searched) and stops at the first non-null hit. If the key exists with
     * the wrong type, the JSONException gives null for this branch without searching deeper.
     */
    private Object findValue(JSONObject rootObj, String key, Class resClazz) {
        Object res = null;
        try {
            if (rootObj.has(key)) {
                if(resClazz == JSONArray.class){
                    return rootObj.getJSONArray(key);
                } else if (resClazz == String.class) {
                    return rootObj.getString(key);
                }
            } else {
                // Do recursive find
                Iterator<String> objIter = rootObj.keys();
                boolean found = false;
                while (objIter.hasNext() && !found) {
                    String currObjKey = objIter.next();
                    if (rootObj.get(currObjKey) instanceof JSONObject) {
                        res = findValue(rootObj.getJSONObject(currObjKey), key, resClazz);
                        if (res != null) {
                            found = true;
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            // treated as not found
        }
        return res;
    }


    private String findString(JSONObject rootObj, String key){
        return (String) findValue(rootObj, key, String.class);
    }


    private String firstNonEmpty(JSONObject root, String[] keys){
        String result = null;
        for(String key: keys){
            String currValue = findString(root, key);
            // A later non-empty value overrides an earlier one, so a non-empty streamingData wins
            // over player_response.
            result = currValue != null && currValue.length() > 0 ? currValue : result;

        }
        return result;
    }

    /**
     * Extracts any JSONObject tokens from a string and compiles them into a list of JSONObjects
     */
    private static List parseJsonLines(String body){
        // At most one object is taken per line, and a line whose match is not valid JSON is
        // skipped.
        List result = new ArrayList();
         String tokens[] = body.split("\n");

         for (String token : tokens) {
            Matcher matcher = streamPattern.matcher(token);
            try {
                if(matcher.find()){
                    String currRes = matcher.group();
                    JSONObject resObj = new JSONObject(currRes);
                    result.add(resObj);
                }
            }  catch (JSONException ex) {
                continue;
            }

         }
        return result;
    }

	private void deliverResult(final String body){
        StreamFormat result = null;
        // Example: with target level 3 and streams at levels 2 then 3, both with URIs, the level-3
        // stream is chosen; with no level-3 stream the pickBetter winner is used. An empty list,
        // or no stream with a URI, posts null.
        List streamList = parseStreams(body);
        if(streamList != null && streamList.size() > 0){

                int targetQual = settings.getTargetQuality();
                StreamFormat maxQuality = null;
                for(Object streamObj: streamList){
                    StreamFormat currFormat = (StreamFormat)streamObj;
                    maxQuality = pickBetter(maxQuality, currFormat);

                    if (currFormat.getQuality().getLevel() == targetQual && currFormat.getUri() != null) {
                        result = currFormat;
                        // Later streams are not examined once an exact match is found.
                        break;
                    }
                }
                if(result == null){
                    result = maxQuality;
                }
        }
        // what is 706 and obj the chosen StreamFormat or null; the message is sent even when
        // nothing was found.
        Message msg = handler.obtainMessage(706, result);
		msg.sendToTarget();
	}

    /**
     * Converts a JSON array of stream descriptors into StreamFormats
     * @param streams
     * @return
     */
    private List toFormats(JSONArray streams) {
        // A descriptor that is not a JSON object is logged and skipped; each stream gets the title
        // from settings.
        List result = new ArrayList();
        for (int i = 0; i < streams.length(); i++) {
            try {
                JSONObject stream = streams.getJSONObject(i);
                result.add(StreamFormat.fromJson(stream, settings.getVideoTitle()));
            }catch(JSONException ex){
                Monitor.logError(ex);
            }
        }
        return result;
    }

    private List parseQueryFormats(final String urlStr) {
        List result = new ArrayList();
        if(urlStr != null && urlStr.length() > 0) {
            // Each comma-separated part is parsed as one query-string stream.
            String[] streams = urlStr.split(",");
            for (String curStream : streams) {
                result.add(StreamFormat.fromQueryString(curStream, settings.getVideoTitle()));

            }
        }

        return result;
    }

	@Override
	public void cancel() {
		// Clears active so a run that has not yet started skips its work, and closes the input
		// stream and connection if they are open.
		active = false;
		HashUtil.closeQuietly(inputStream);
		if(connection != null) {
		   connection.disconnect();
		}
	}
    /**
     * Each line object contributes results from all three layouts in fixed order, which sets list
     * order and so tie-breaking in deliverResult; an exception in one object is logged, and what
     * that object already added stays in the list.
     */
    List parseStreams(String body){
        List result = new ArrayList();
        List streamObjs = parseJsonLines(body);


        for(Object streamObj: streamObjs){
            JSONObject currStream = (JSONObject)streamObj;
            try {
                result.addAll(parseFmtStreamMap(currStream));

                result.addAll(parseUrlEncodedMap(currStream));

                result.addAll(parseStreamingData(currStream));
            } catch(Exception ex){
                Monitor.logError(ex);
            }
        }
        return result;

    }
	@Override
	public void run() {
		// When interrupted or inactive, everything is skipped, including delivery, so no message
		// is sent.
		if(!(Thread.currentThread().isInterrupted() || !active)){
			try {
				connection = (HttpURLConnection) url.openConnection();
			} catch (Exception ex) {
				active = false;				
			}
			try {
				connection.setRequestMethod("GET" );
			} catch (Exception ex) {
				active = false;				
			}
			try {
				connection.connect();
			} catch (Exception ex) {
				active = false;				
			}
			ByteArrayOutputStream byteBuffer = null;				
			try {
				int readTotal = 0;
				byteBuffer = new ByteArrayOutputStream();
				inputStream = connection.getInputStream();
				// Reads up to 128 bytes at a time until read returns -1 at end of stream.
				readTotal = inputStream.read(buffer);
				while (readTotal > 0) {
					//Append to string buffer
					byteBuffer.write(buffer, 0, readTotal);
					readTotal = inputStream.read(buffer);
				}
				byteBuffer.flush();
				// Decodes the bytes with the platform default charset.
				body = byteBuffer.toString();
				
			} catch (Exception ex) {
				Monitor.logError(ex);
			}finally{
			   // Runs even after a failed connect or read, so the handler still gets a message,
			   // with null when body is empty.
			   deliverResult(body);
			   HashUtil.closeQuietly(byteBuffer);
			   HashUtil.closeQuietly(inputStream);
               if(connection != null)
               {
                     connection.disconnect();
               }
               active = false;
			}
		}
	}
}

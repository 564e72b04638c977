/*
 * Holds a stream's URL, title and VideoFormat and writes them to JSON as url, title and res; the
 * fields are package-private, so factories in the package such as StreamFormat fill them directly.
 */
package app.stream;

import android.net.Uri;

import app.eventengine.Monitor;
import app.json2.JsonBuilder;
import app.json2.JsonWritable;

public class MediaSource implements JsonWritable {
	String url = "";
	String title = "";
	VideoFormat format = new VideoFormat();

	public VideoFormat getFormat() {
		return format;
	}

    // Getter
    public String getTitle() {
        return title;
    }

    /**
     * Returns null for a null or empty URL, or when parsing throws (the error is logged), so
     * callers must check for null.
     */
    public Uri getUri() {
        Uri uri = null;
        try {
            if (url != null && url.length() > 0) {
                uri = Uri.parse(url);
            }
        }catch(Exception e){
            Monitor.logError(e);
        }
        return uri;
    }

    public MediaSource setUrl(String url) {
        this.url = url;
        return this;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
	public void writeTo(JsonBuilder b){
		b.putString("url", url);
		b.putString("title", title);
		b.putObject("res", format);
	}
}

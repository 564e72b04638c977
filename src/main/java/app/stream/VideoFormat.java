/*
 * Holds a stream's pixel size, container and audio and video codec names, written to JSON under
 * the short keys w, h, con, vc and ac. The package-private no-arg constructor marks an unknown
 * format with -1 width and height and empty strings; the other constructor stores its arguments as
 * given, and setSize is the only mutator.
 */
package app.stream;

import app.json2.JsonBuilder;
import app.json2.JsonWritable;

public class VideoFormat implements JsonWritable {
	private int width;
	private int height;
	private String container;
	private String audioCodec;
	private String videoCodec;
	
	public String getAudioCodec() {
		return audioCodec;
	}

	public String getContainer() {
		return container;
	}

	public int getHeight() {
		return height;
	}

	public String getVideoCodec() {
		return videoCodec;
	}

	public int getWidth() {
		return width;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}


	VideoFormat(){
		this.width = -1;
		this.height = -1;
		this.container = "";
		this.audioCodec = "";
		this.videoCodec = "";
	}
	
	VideoFormat(int width, int height, String container, String audioCodec, String videoCodec){
		this.width = width;
		this.height = height;
		this.container = container;
		this.audioCodec = audioCodec;
		this.videoCodec = videoCodec;
	}

	@Override
	public void writeTo(JsonBuilder b) {
		b.putInt("w", width).putInt("h", height)
		.putString("con", container).putString("vc",videoCodec)
		.putString("ac", audioCodec);
	}	

}

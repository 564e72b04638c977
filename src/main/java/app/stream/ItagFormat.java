/*
 * Maps numeric itag codes to fixed format descriptions (pixel size, container, audio and video
 * codec, quality tier) held in a static table filled once when the class loads. forItag looks a
 * code up and returns a new copy of the matching entry, or a default instance with UNKNOWN
 * quality, -1 size and empty strings for an unlisted code. Because callers only ever receive
 * copies, calling setSize on one never alters the shared table. writeTo adds the quality level to
 * the base JSON.
 */
package app.stream;

import java.util.HashMap;

import app.json2.JsonBuilder;
import app.video.VideoPlayer.VideoQuality;

final class ItagFormat extends VideoFormat { 
		
	private VideoQuality quality;
	/**
	 * Raw map from an autoboxed Integer itag to a template instance; it is filled only in the
	 * static block, and its templates are never handed out directly.
	 */
	private static HashMap formats;
	
	static { 
		// The int keys are boxed to Integer here, and forItag boxes its int argument the same way,
		// so lookups match; a key of another boxed type, such as Long, would not.
		formats = new HashMap(); 
		formats.put(5, new ItagFormat(320, 240, "FLV", "MP3", "H.263",  VideoQuality.LD));
		formats.put(13, new ItagFormat(176, 144, "3GPP", "AAC", "MPEG",  VideoQuality.LD));
		formats.put(17, new ItagFormat(176, 144, "3GPP", "AAC", "MPEG",  VideoQuality.LD));
		formats.put(18, new ItagFormat(480, 320, "MP4", "AAC", "H.264",  VideoQuality.LD));
		formats.put(22, new ItagFormat(1280, 720, "MP4", "AAC", "H.264",  VideoQuality.HD));
		formats.put(34, new ItagFormat(480, 360, "FLV", "AAC", "H.264",  VideoQuality.LD));
		formats.put(35, new ItagFormat(640, 480, "FLV", "AAC", "H.264",  VideoQuality.SD));
		formats.put(36, new ItagFormat(320, 240, "3GPP", "AAC", "MPEG-4",  VideoQuality.LD));
		formats.put(37, new ItagFormat(1920, 1080, "MP4", "AAC", "H.264",  VideoQuality.HD));
		formats.put(38, new ItagFormat(2048, 1080, "MP4", "AAC", "H.264",  VideoQuality.HD_2K));
		formats.put(43, new ItagFormat(480, 360, "WebM", "Vorbis", "VP8",  VideoQuality.LD));
		formats.put(44, new ItagFormat(640, 480, "WebM", "Vorbis", "VP8",  VideoQuality.SD));
		formats.put(45, new ItagFormat(1280, 720, "WebM", "Vorbis", "VP8",  VideoQuality.HD));
		formats.put(46, new ItagFormat(1920, 1080, "WebM", "Vorbis", "VP8",  VideoQuality.HD)); 
		
		formats.put(59, new ItagFormat(640, 480, "MP4", "AAC", "H.264",  VideoQuality.SD));
		formats.put(78, new ItagFormat(640, 480, "MP4", "AAC", "H.264",  VideoQuality.SD));
		formats.put(82, new ItagFormat(480, 360, "MP4", "AAC", "H.264",  VideoQuality.LD));
		formats.put(83, new ItagFormat(640, 480, "MP4", "AAC", "H.264",  VideoQuality.SD));
		formats.put(84, new ItagFormat(1280, 720, "MP4", "AAC", "H.264",  VideoQuality.HD));
		formats.put(85, new ItagFormat(1920, 1080, "MP4", "AAC", "H.264",  VideoQuality.HD));
		formats.put(100, new ItagFormat(480, 360, "WebM", "Vorbis", "VP8",  VideoQuality.LD));
		formats.put(101, new ItagFormat(640, 480, "WebM", "Vorbis", "VP8",  VideoQuality.SD));
		formats.put(102, new ItagFormat(1280, 720, "WebM", "Vorbis", "VP8",  VideoQuality.HD));

		// The MP4 rows from here on store "No" as the audio codec and "-" as the video codec;
		// these strings are kept and written to JSON exactly as given.
		formats.put(133, new ItagFormat(320, 240, "MP4", "No", "-",  VideoQuality.LD));		
		formats.put(134, new ItagFormat(480, 360, "MP4", "No", "-",  VideoQuality.LD));
		formats.put(135, new ItagFormat(640, 480, "MP4", "No", "-",  VideoQuality.SD));
		formats.put(136, new ItagFormat(1280, 720, "MP4", "No", "-",  VideoQuality.HD));
		formats.put(137, new ItagFormat(1920, 1080, "MP4", "No", "-",  VideoQuality.HD)); 
		formats.put(160, new ItagFormat(256, 144, "MP4", "No", "-",  VideoQuality.LD));
		formats.put(242, new ItagFormat(320, 240, "WebM", "Vorbis", "VP8",  VideoQuality.LD));		
		formats.put(243, new ItagFormat(480, 360, "WebM", "Vorbis", "VP8",  VideoQuality.LD));
		formats.put(244, new ItagFormat(640, 480, "WebM", "Vorbis", "VP8",  VideoQuality.SD));		
		formats.put(245, new ItagFormat(640, 480, "WebM", "Vorbis", "VP8",  VideoQuality.SD));
		formats.put(246, new ItagFormat(640, 480, "WebM", "Vorbis", "VP8",  VideoQuality.SD));
		formats.put(247, new ItagFormat(1280, 720, "WebM", "Vorbis", "VP8",  VideoQuality.HD));
		formats.put(248, new ItagFormat(1920, 1080, "WebM", "Vorbis", "VP8",  VideoQuality.HD));
		formats.put(264, new ItagFormat(2560, 1440, "MP4", "No", "-",  VideoQuality.QHD));
		formats.put(266, new ItagFormat(3840, 2160, "MP4", "No", "-",  VideoQuality.UHD_4K));
		formats.put(271, new ItagFormat(2560, 1440, "WebM", "Vorbis", "VP8",  VideoQuality.QHD));
		formats.put(272, new ItagFormat(3840, 2160, "WebM", "Vorbis", "VP8",  VideoQuality.UHD_4K));
		formats.put(278, new ItagFormat(256, 144, "WebM", "Vorbis", "VP8",  VideoQuality.LD));
		formats.put(298, new ItagFormat(1280, 720, "MP4", "No", "-",  VideoQuality.HD));
		formats.put(299, new ItagFormat(1920, 1080, "MP4", "No", "-",  VideoQuality.HD));
		formats.put(302, new ItagFormat(1280, 720, "WebM", "Vorbis", "VP8",  VideoQuality.HD));
		formats.put(303, new ItagFormat(1920, 1080, "WebM", "Vorbis", "VP8",  VideoQuality.HD));
		formats.put(313, new ItagFormat(3840, 2160, "WebM", "Vorbis", "VP8",  VideoQuality.UHD_4K));
	}
	
	/**
	 * Used for unlisted codes: the base no-arg constructor supplies -1 width and height and empty
	 * container and codec strings.
	 */
	private ItagFormat(){
		this.quality = VideoQuality.UNKNOWN;
	}
		
	/**
	 * Example: forItag(22) returns a new 1280x720 MP4/AAC/H.264 HD instance and forItag(999) a
	 * default UNKNOWN one; two calls with the same code return distinct objects with equal
	 * contents.
	 */
	static ItagFormat forItag(int itag){
		if(formats.containsKey(itag)){
			// Copies through the copy constructor so the caller never holds the table's template.
			return new ItagFormat((ItagFormat)formats.get(itag));
		} else return new ItagFormat();		
	}	
	
	@Override
	public void writeTo(JsonBuilder b){
		// The base class writes w, h, con, vc and ac first; the quality level goes under rc, so an
		// unlisted code writes the level of UNKNOWN.
		super.writeTo(b);
		b.putInt("rc", getQuality().getLevel());
	}
	
	private ItagFormat(int width, int height, String container, String audioCodec, String videoCodec, VideoQuality quality){
		super(width, height, container, audioCodec, videoCodec);
		this.quality = VideoQuality.UNKNOWN;
		this.quality = quality;
	}
	/**
	 * Copies every field of the source through its getters; the string references are shared, and
	 * Java strings cannot be changed.
	 */
	private ItagFormat(ItagFormat srcFormat){
		this(srcFormat.getWidth(), srcFormat.getHeight(), srcFormat.getContainer(), srcFormat.getAudioCodec(), srcFormat.getVideoCodec(), srcFormat.getQuality());
	}
	public VideoQuality getQuality() {
		return quality;
	}

}

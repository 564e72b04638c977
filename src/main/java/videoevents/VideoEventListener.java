package videoevents;

import app.stream.VideoFormat;

/**
 * What a finished video test tells about itself: its times (start and end on the wall clock, load
 * time), the bytes and average bitrate, the stream's format and name, the clip's length, how long
 * it played and how often it stalled.
 */
public interface VideoEventListener {
    long getEndTime();

    long getStartTime();

    long getLoadTime();

    long getAverageBitrate();

    long getBytesTransferred();

    VideoFormat getVideoInfo();

    int getDuration();

    int getPlayedDuration();

    String getVideoName();

    int getStallTotal();
}

package app.calltask;

import app.config.PlaybackState;

/**
 * Settings of a video test that plays with the sound off (the video test checks for this type
 * when the player is prepared).
 */
public class MutedVideoConfig extends PlaybackState {
}

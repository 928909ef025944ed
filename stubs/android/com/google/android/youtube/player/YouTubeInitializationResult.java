/* Stand-in, not the YouTube player's code: why a player could not start. */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}

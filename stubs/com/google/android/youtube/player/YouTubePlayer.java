package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi, not served by any registry
 * here): the player handed to the listener once a YouTubePlayerView is initialised.
 */
public interface YouTubePlayer {

    /** Loads the video's thumbnail without starting playback. */
    void cueVideo(String videoId);

    /** What a player is initialised through; a YouTubePlayerView is one. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}

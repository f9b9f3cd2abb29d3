package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi, not served by any registry
 * here): why a player failed to initialise. The stand-in player always initialises, so none is made.
 */
public enum YouTubeInitializationResult {
}

package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API (YouTubeAndroidPlayerApi, not served by any registry
 * here): the base activity that hosts a YouTubePlayerView, a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}

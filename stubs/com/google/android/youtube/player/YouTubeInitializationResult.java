/*
 * Stand-in for com.google.android.youtube.player.YouTubeInitializationResult (YouTube Android
 * Player API, not served to this build): the outcome of a player initialization. This stand-in
 * answers as a device without the YouTube service, always SERVICE_MISSING.
 */
package com.google.android.youtube.player;

/**
 * Two values only; the API's enum has more.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}

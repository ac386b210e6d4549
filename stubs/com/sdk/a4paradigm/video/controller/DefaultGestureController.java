package com.sdk.a4paradigm.video.controller;

/**
 * Stand-in for the 4paradigm ad SDK's gesture (seek/volume) controller, named only as a type
 * argument of the players; the stand-in player handles no gestures.
 */
public class DefaultGestureController {
}

package com.sdk.a4paradigm.video.controller;

/**
 * Stand-in for the 4paradigm ad SDK's cover (poster) controller, named only as a type argument of
 * the players; the stand-in player shows no cover.
 */
public class DefaultCoverController {
}

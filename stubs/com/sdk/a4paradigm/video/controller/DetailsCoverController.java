package com.sdk.a4paradigm.video.controller;

/**
 * Stand-in for the 4paradigm ad SDK's detail-page cover controller, named only as a type argument
 * of VideoPasterPlayer.
 */
public class DetailsCoverController extends DefaultCoverController {
}

package com.sdk.a4paradigm.callback;

/**
 * Events of the SDK's video players (content and pre-roll) for the app: prepared, paused,
 * resumed, completed, skipped, and entering or leaving full screen.
 */
public interface VideoPlayerCallBack
{
	public void onPrePared();
	public void onPause();
	public void onResume();
	public void onCompletion();
	public void onSkip();
	public void startFullScreen();
	public void backFullScreenWindow();
}

package com.microquation.linkedme.android.log;

/**
 * Stand-in for the LinkedME SDK's error of a failed link creation. The stand-in never fails, so it
 * is only the listener's parameter type.
 */
public class LMErrorCode {
}

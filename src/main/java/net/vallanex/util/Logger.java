/*
 * Logging facade whose methods output nothing; logInfo and logError still run String.format when
 * args are given, so a pattern that doesn't match its args can throw.
 */
package net.vallanex.util;

public class Logger {

	public static void logVerbose(String tag, String msg, Object... args) {
	}

	public static void logInfo(String tag, String msg, Object... args) {
		if (!CollectionUtils.isEmpty(args)) {
			msg = String.format(msg, args);
		}
	}

	public static void logDebug(String tag, String msg, Object... args) {
	}

	public static void logWarn(String tag, String msg, Object... args) {
	}

	public static void logError(String tag, String msg, Throwable throwable,
			Object... args) {
		if (!CollectionUtils.isEmpty(args)) {
			msg = String.format(msg, args);
		}
	}
}

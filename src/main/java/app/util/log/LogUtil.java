/*
 * Thin wrappers over android.util.Log that add a fixed prefix to the tag before writing info and
 * error messages. prefixTag builds the combined tag for all three writing methods.
 */
package app.util.log;

import android.util.Log;

public class LogUtil {

    // Debug output is disabled.
    public static void debug(String tag, String message) {
    }

    public static void info(String tag, String message) {
        Log.i(prefixTag(tag), message);
    }

    public static void error(String tag, String message) {
        Log.e(prefixTag(tag), message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable t) {
        Log.e(prefixTag(tag), message, t);
    }

    private static String prefixTag(String tag) {
        return "SecurityComp115301" + ": " + tag;
    }
}

// Stand-in for the error half of the webview plug-in's Pigeon reply envelope: only what the PigeonApi* stand-ins use.
package io.flutter.plugins.webviewflutter;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

final class PigeonReplies {
    // [class name, toString, cause and stack trace]: the error reply for any throwable.
    static List<Object> wrapError(Throwable t) {
        return Arrays.asList(t.getClass().getSimpleName(), t.toString(),
                "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t));
    }
}

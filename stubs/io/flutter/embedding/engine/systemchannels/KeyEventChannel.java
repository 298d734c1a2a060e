// Stand-in for the Flutter engine's KeyEventChannel (the host): only the members this app calls.
package io.flutter.embedding.engine.systemchannels;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }

    // Decodes the framework's reply {"handled": bool}; a missing or unreadable reply counts as not handled.
    public static void handleReply(EventResponseHandler responseHandler, Object message) {
        boolean handled = false;
        if (message != null) {
            try {
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        responseHandler.onFrameworkResponse(handled);
    }
}

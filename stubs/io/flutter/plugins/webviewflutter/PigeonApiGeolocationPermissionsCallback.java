// Stand-in for the webview plug-in's PigeonApiGeolocationPermissionsCallback: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import android.webkit.GeolocationPermissions.Callback;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

/**
 * Calls GeolocationPermissions.Callback.invoke directly, where the plug-in's generated API
 * declares invoke abstract for a proxy subclass to implement.
 */
public class PigeonApiGeolocationPermissionsCallback {
    public void invoke(Callback cb, String origin, boolean allow, boolean retain) {
        cb.invoke(origin, allow, retain);
    }

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiGeolocationPermissionsCallback api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        Callback callbackArg = (Callback) args.get(0);
        String originArg = (String) args.get(1);
        boolean allowArg = (Boolean) args.get(2);
        boolean retainArg = (Boolean) args.get(3);
        List<Object> wrapped;
        try {
            api.invoke(callbackArg, originArg, allowArg, retainArg);
            wrapped = Collections.singletonList(null);
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

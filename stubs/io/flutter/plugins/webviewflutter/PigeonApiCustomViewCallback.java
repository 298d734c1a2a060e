// Stand-in for the webview plug-in's PigeonApiCustomViewCallback: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebChromeClient.CustomViewCallback;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

/**
 * Calls CustomViewCallback.onCustomViewHidden directly, where the plug-in's generated API declares
 * it abstract for a proxy subclass to implement.
 */
public class PigeonApiCustomViewCallback {
    public void onCustomViewHidden(CustomViewCallback c) {
        c.onCustomViewHidden();
    }

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiCustomViewCallback api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        CustomViewCallback callbackArg = (CustomViewCallback) args.get(0);
        List<Object> wrapped;
        try {
            api.onCustomViewHidden(callbackArg);
            wrapped = Collections.singletonList(null);
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

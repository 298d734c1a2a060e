// Stand-in for the webview plug-in's PigeonApiWebViewFeature: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import androidx.webkit.WebViewFeature;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public class PigeonApiWebViewFeature {
    // Throws RuntimeException("Unknown feature " + f) for a name the library does not know.
    public boolean isFeatureSupported(String f) {
        return WebViewFeature.isFeatureSupported(f);
    }

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiWebViewFeature api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        String featureArg = (String) args.get(0);
        List<Object> wrapped;
        try {
            wrapped = Collections.singletonList(api.isFeatureSupported(featureArg));
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

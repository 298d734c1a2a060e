// Stand-in for the webview plug-in's PigeonApiJavaScriptChannel: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiJavaScriptChannel {
    // The plug-in side makes the JavaScript channel for Dart's identifier.
    public abstract void create(long pigeonIdentifier, String channelName);

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiJavaScriptChannel api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        long pigeonIdentifierArg = (Long) args.get(0);
        String channelNameArg = (String) args.get(1);
        List<Object> wrapped;
        try {
            api.create(pigeonIdentifierArg, channelNameArg);
            wrapped = Collections.singletonList(null);
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

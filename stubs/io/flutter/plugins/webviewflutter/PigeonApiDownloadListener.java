// Stand-in for the webview plug-in's PigeonApiDownloadListener: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiDownloadListener {
    // The plug-in side makes the DownloadListener for Dart's identifier.
    public abstract void create(long pigeonIdentifier);

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiDownloadListener api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        long pigeonIdentifierArg = (Long) args.get(0);
        List<Object> wrapped;
        try {
            api.create(pigeonIdentifierArg);
            wrapped = Collections.singletonList(null);
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

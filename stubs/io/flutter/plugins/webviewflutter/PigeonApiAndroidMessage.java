// Stand-in for the webview plug-in's PigeonApiAndroidMessage: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import android.os.Message;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

/**
 * Calls Message.sendToTarget directly, where the plug-in's generated API declares sendToTarget
 * abstract for a proxy subclass to implement.
 */
public class PigeonApiAndroidMessage {
    public void sendToTarget(Message m) {
        m.sendToTarget();
    }

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiAndroidMessage api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        Message messageArg = (Message) args.get(0);
        List<Object> wrapped;
        try {
            api.sendToTarget(messageArg);
            wrapped = Collections.singletonList(null);
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

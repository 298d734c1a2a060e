// Stand-in for the webview plug-in's PigeonApiCertificate: only the members this app calls.
package io.flutter.plugins.webviewflutter;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

/**
 * Reads Certificate.getEncoded directly, where the plug-in's generated API declares getEncoded
 * abstract for a proxy subclass to implement.
 */
public class PigeonApiCertificate {
    public byte[] getEncoded(Certificate c) throws CertificateEncodingException {
        return c.getEncoded();
    }

    @SuppressWarnings("unchecked")
    public static void handleMessage(PigeonApiCertificate api, Object message, BasicMessageChannel.Reply<Object> reply) {
        List<Object> args = (List<Object>) message;
        Certificate certificateArg = (Certificate) args.get(0);
        List<Object> wrapped;
        try {
            wrapped = Collections.singletonList(api.getEncoded(certificateArg));
        } catch (Throwable t) {
            wrapped = PigeonReplies.wrapError(t);
        }
        reply.reply(wrapped);
    }
}

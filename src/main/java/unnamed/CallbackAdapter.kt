/*
 * Routes callbacks from Flutter channels, key-event handling, IME content commits, database setup
 * and view traversal into one class, so one instance can be registered wherever any of these
 * interfaces is expected. Each method casts target to the type its interface needs, then either
 * forwards the call or does the work itself. Only onMessage, onSuccess and reply look at kind,
 * which picks the wrapped API that handles the call. Dart-created instances arrive through
 * onMessage and are added to an instance manager, and reply reads Dart's answers to native
 * newInstance and removeStrongReference messages. Both properties are read-only, and a target that
 * doesn't match the expected type fails at the cast.
 */
package unnamed

import android.content.ClipData
import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputConnection
import androidx.core.view.ContentInfoCompat

import com.zalvevio.geolocator.location.PositionChangedCallback
import com.bradarix.awab.MainActivity

import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.PigeonApiAndroidMessage
import io.flutter.plugins.webviewflutter.PigeonApiCertificate
import io.flutter.plugins.webviewflutter.PigeonApiCustomViewCallback
import io.flutter.plugins.webviewflutter.PigeonApiDownloadListener
import io.flutter.plugins.webviewflutter.PigeonApiGeolocationPermissionsCallback
import io.flutter.plugins.webviewflutter.PigeonApiJavaScriptChannel
import io.flutter.plugins.webviewflutter.PigeonApiWebViewFeature
import io.flutter.util.ViewUtils

// One adapter for many callback interfaces; [kind] selects the behaviour and [target] is the wrapped object.
class CallbackAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : BasicMessageChannel.Reply<Any?>, ResultSink<Any?>, EventSink,
    KeyEventChannel.EventResponseHandler, MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler<Any?>,
    ViewUtils.ViewVisitor, DatabaseOpenHelperFactory {

    /**
     * Turns an IME content commit into a content payload and hands it to the receiving view. It
     * returns true only when performReceive gives back null, and false when the read-permission
     * request throws or the receiver returns anything else.
     */
    fun commitContent(
        inputContentInfo: InputContentInfoWrapper,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // target must be the InputConnectionHolder whose view receives the content; any other type
        // fails this cast before any work is done.
        val view = target as InputConnectionHolder
        // Starts as the caller's bundle. It is replaced by a fresh or copied bundle only on the
        // permission path, and is passed unchanged otherwise, including when it is null.
        var extras = opts
        // The IME's read-URI grant request is honoured only from API 25. The
        // permission must be obtained before the content is passed on. If it fails, returning
        // false tells the IME the commit did not happen.
        if (Build.VERSION.SDK_INT >= 25 && (flags and InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                (inputContentInfo.info as InputContentInfoImpl).requestPermission()
            } catch (e: Exception) {
                Log.w(
                    "InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed",
                    e
                )
                // Returns before any clip is built, so nothing reaches the view when the grant
                // could not be obtained.
                return false
            }
            // The platform content info is kept under the extra's key so a receiver can get back
            // the original IME object, for example to release the permission later.
            val contentInfo =
                (inputContentInfo.info as InputContentInfoImpl).inputContentInfo() as Parcelable?
            if (extras == null) {
                // A new bundle is needed because there is nowhere else to store the content info
                // when the IME sent no extras.
                extras = Bundle()
            } else {
                // Copies the IME's bundle so that adding the key below does not change the object
                // the caller passed in.
                extras = Bundle(extras)
            }
            extras.putParcelable(
                "androidx.core.view.extra.INPUT_CONTENT_INFO",
                contentInfo
            )
        }
        // Re-read outside the if because the clip is needed on every API level, not just when a
        // grant was requested.
        val info = inputContentInfo.info as InputContentInfoImpl
        // The clip holds exactly one item, the content URI, labelled with the IME's description.
        val clip = ClipData(
            info.description,
            ClipData.Item(
                info.contentUri
            )
        )
        val payloadBuilder: ContentInfoBuilder
        // From API 31 the platform-backed builder is used; older levels fill the compat builder's
        // fields directly. Both paths use the same clip and source.
        payloadBuilder = if (Build.VERSION.SDK_INT >= 31) {
            InputContentInfoWrapper(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        } else {
            ContentInfoBuilderCompat().also {
                it.clip = clip
                it.source = ContentInfoCompat.SOURCE_INPUT_METHOD
            }
        }
        // The link URI and extras are set after the builder is chosen so both branches get them
        // the same way.
        payloadBuilder.setLinkUri(info.linkUri())
        payloadBuilder.setExtras(extras)
        // Compares the receiver's result against null, so any leftover content returned by
        // performReceive counts as a failed commit.
        return ContentInfoReceiver.performReceive(
            view,
            payloadBuilder.build()
        ) == null
    }

    /**
     * Builds the database helper from target as a Context. It accepts only configurations that
     * carry a non-empty name.
     */
    override fun createOpenHelper(configuration: DatabaseConfiguration): OpenHelper {
        val context = target as Context
        val name = configuration.name
        val callback = configuration.callback
        // Both null and "" are rejected, so a helper is never created for an unnamed or in-memory
        // database through this factory.
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no "
                        + "backup directory."
            )
        }
        // The two true flags are passed through unchanged along with the configuration's name and
        // callback.
        return FrameworkSQLiteOpenHelper(context, name, callback, true, true)
    }

    /**
     * Reports any task exception to the wrapped MethodChannel result as code TASK_FAILURE, with
     * the exception's message (possibly null) and no details.
     */
    override fun onFailure(e: Exception) {
        (target as MethodChannel.Result).error(
            "TASK_FAILURE",
            e.message,
            null
        )
    }

    /**
     * Forwards the framework's handled flag unchanged to the wrapped key-event callback, so the
     * keyboard manager learns whether the key was consumed.
     */
    override fun onFrameworkResponse(handled: Boolean) {
        (target as KeyboardManager.Responder.OnKeyEventHandledCallback).onKeyEventHandled(handled)
    }

    /**
     * Handles incoming messages from Dart. Kinds 16 and 19 create and register an instance here;
     * every other kind goes to a static handleMessage on the matching API, and any unlisted kind
     * falls to the web view feature API.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            11 -> PigeonApiAndroidMessage.handleMessage(target as PigeonApiAndroidMessage, message, reply)
            13 -> PigeonApiCertificate.handleMessage(target as PigeonApiCertificate, message, reply)
            14 -> PigeonApiCustomViewCallback.handleMessage(target as PigeonApiCustomViewCallback, message, reply)
            15 -> PigeonApiDownloadListener.handleMessage(target as PigeonApiDownloadListener, message, reply)
            // Registers a Dart-created ProxyApiInstance. The message must be a list whose first
            // element is a Long identifier; that cast sits outside the try, so a malformed message
            // throws from onMessage instead of becoming an error reply.
            16 -> {
                val registrar = target as ProxyApiRegistrar
                val pigeon_identifierArg = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    val instanceManager = registrar.registrar.instanceManager
                    val pigeon_instanceArg = ProxyApiInstance(registrar)
                    // The manager is initialized before the add, so the first Dart-created
                    // instance can register even if nothing else has touched the manager yet.
                    instanceManager.ensureInitialized()
                    instanceManager.addDartCreatedInstance(
                        pigeon_instanceArg,
                        pigeon_identifierArg
                    )
                    // A one-element list holding null is the success reply; errors are sent as
                    // three-element lists instead.
                    listOf(null)
                } catch (exception: Throwable) {
                    // ProxyApiError keeps its own code, message and details. Any other throwable
                    // becomes its simple class name, its toString and a string with its cause and
                    // stack trace.
                    if (exception is ProxyApiError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }

            // Registers a GeographicBoundsData built from five list arguments: the identifier,
            // then the lower-left latitude and longitude and the upper-right latitude and
            // longitude. For example, [7, 10.0, 20.0, 11.0, 21.0] stores bounds (10.0,
            // 20.0)–(11.0, 21.0) under id 7.
            19 -> {
                val holder = target as GeocoderHolder
                val args = message as List<Any?>
                val pigeon_identifierArg = args[0] as Long
                val lowerLeftLatitudeArg = args[1] as Double
                val lowerLeftLongitudeArg = args[2] as Double
                val upperRightLatitudeArg = args[3] as Double
                val upperRightLongitudeArg = args[4] as Double
                // Only the manager calls are inside the try; the argument casts above happen first
                // and are not turned into error replies.
                val wrapped: List<Any?> = try {
                    val pigeonRegistrar = holder.registrar
                    val instanceManager = pigeonRegistrar.instanceManager
                    val pigeon_instanceArg = GeographicBoundsData(
                        lowerLeftLatitudeArg,
                        lowerLeftLongitudeArg,
                        upperRightLatitudeArg,
                        upperRightLongitudeArg
                    )
                    instanceManager.ensureInitialized()
                    instanceManager.addDartCreatedInstance(
                        pigeon_instanceArg,
                        pigeon_identifierArg
                    )
                    listOf(null)
                } catch (exception: Throwable) {
                    if (exception is ProxyApiError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                // Exactly one reply is sent on both the success and the error path.
                reply.reply(wrapped)
            }

            // Kinds 20 and 21 are forwarded like the other single-API kinds.
            20 -> PigeonApiGeolocationPermissionsCallback.handleMessage(target as PigeonApiGeolocationPermissionsCallback, message, reply)
            21 -> PigeonApiJavaScriptChannel.handleMessage(target as PigeonApiJavaScriptChannel, message, reply)
            else -> PigeonApiWebViewFeature.handleMessage(target as PigeonApiWebViewFeature, message, reply)
        }
    }

    /**
     * Every method call on the channel goes to the activity's static handler with the same result
     * object, so the handler is responsible for answering it.
     */
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        MainActivity.handleMethodCall(target as MainActivity, methodCall, result)
    }

    /**
     * Kind 1 expects a Location and passes it to the position callback. Every other kind, 2
     * included, calls the wrapped ResultCallback with the value as is.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            1 -> (target as PositionChangedCallback).onPositionChanged(value as Location)
            2 -> (target as ResultCallback).invoke(value)
            else -> (target as ResultCallback).invoke(value)
        }
    }

    /**
     * Reads Dart's reply to a message sent from native code. Kind 7 goes to the key-event handler.
     * Kind 0 covers removeStrongReference, and kinds 10, 12, 17, 18 and the default cover
     * newInstance for Address, Build, Geocoder, GeographicBounds and Locale.
     */
    override fun reply(response: Any?) {
        when (kind) {
            7 -> KeyEventChannel.handleReply(target as KeyEventChannel.EventResponseHandler, response)
            // A list with more than one element is an error triple [code, message, details]. A
            // list of one element or none counts as success and is ignored. A non-list reply,
            // including null, means the channel could not be reached.
            10 -> {
                val instance = (target as InstanceHolder).instance
                if (response is List<*>) {
                    if (response.size > 1) {
                        // Example: ["E1", "bad", null] logs the Address instance with
                        // ProxyApiError("E1", "bad", null), while [null] logs nothing.
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        ProxyApiCodec.logNewInstanceFailure(
                            "Address",
                            instance,
                            Result.failure(ProxyApiError(code, message, details))
                        )
                    }
                } else {
                    // The channel-error message names this API's newInstance channel, so the log
                    // shows which type failed to reach Dart.
                    ProxyApiCodec.logNewInstanceFailure(
                        "Address",
                        instance,
                        Result.failure(
                            ProxyApiError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Address.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }

            // Same reply handling as kind 10, but the failure is logged under Build.
            12 -> {
                val instance = (target as InstanceHolder).instance
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        ProxyApiCodec.logNewInstanceFailure(
                            "Build",
                            instance,
                            Result.failure(ProxyApiError(code, message, details))
                        )
                    }
                } else {
                    ProxyApiCodec.logNewInstanceFailure(
                        "Build",
                        instance,
                        Result.failure(
                            ProxyApiError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Build.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }

            // Same handling, logged under Geocoder.
            17 -> {
                val instance = (target as InstanceHolder).instance
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        ProxyApiCodec.logNewInstanceFailure(
                            "Geocoder",
                            instance,
                            Result.failure(ProxyApiError(code, message, details))
                        )
                    }
                } else {
                    ProxyApiCodec.logNewInstanceFailure(
                        "Geocoder",
                        instance,
                        Result.failure(
                            ProxyApiError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Geocoder.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }

            // Same handling, logged under GeographicBounds.
            18 -> {
                val instance = (target as InstanceHolder).instance
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        ProxyApiCodec.logNewInstanceFailure(
                            "GeographicBounds",
                            instance,
                            Result.failure(ProxyApiError(code, message, details))
                        )
                    }
                } else {
                    ProxyApiCodec.logNewInstanceFailure(
                        "GeographicBounds",
                        instance,
                        Result.failure(
                            ProxyApiError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.GeographicBounds.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }

            // Both the error-triple and the unreachable-channel branches log the identifier whose
            // strong reference could not be removed; a one-element list logs nothing.
            0 -> {
                val reference = target as RemoveReferenceHolder
                val identifier = reference.pigeon_identifier
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        Result.failure<Unit>(ProxyApiError(code, message, details))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: " + identifier
                        )
                    }
                } else {
                    Result.failure<Unit>(
                        ProxyApiError(
                            "channel-error",
                            "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.PigeonInternalInstanceManager.removeStrongReference'.",
                            ""
                        )
                    )
                    Log.e(
                        "PigeonProxyApiRegistrar",
                        "Failed to remove Dart strong reference with identifier: " + identifier
                    )
                }
            }

            else -> {
                // Any kind not matched above is treated as a Locale newInstance reply, so target
                // must be an InstanceHolder here as well.
                val instance = (target as InstanceHolder).instance
                if (response is List<*>) {
                    if (response.size > 1) {
                        val code = response[0] as String
                        val message = response[1] as String
                        val details = response[2] as String?
                        ProxyApiCodec.logNewInstanceFailure(
                            "Locale",
                            instance,
                            Result.failure(ProxyApiError(code, message, details))
                        )
                    }
                } else {
                    ProxyApiCodec.logNewInstanceFailure(
                        "Locale",
                        instance,
                        Result.failure(
                            ProxyApiError(
                                "channel-error",
                                "Unable to establish connection on channel: 'dev.flutter.pigeon.geocoding_android.Locale.pigeon_newInstance'.",
                                ""
                            )
                        )
                    )
                }
            }
        }
    }

    /**
     * View visitor test: target must be an array of classes, and the result is whatever
     * isInstanceOfAny reports for the visited view, which may be null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run(view: View?): Boolean {
        return ViewUtils.isInstanceOfAny(
            target as Array<Class<*>?>,
            view
        )
    }
}

package unnamed

import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat

/**
 * Content committed by an input method, e.g. backed by
 * androidx.core.view.inputmethod.InputContentInfoCompat.
 */
interface InputContentInfoImpl {
    val description: ClipDescription
    val contentUri: Uri
    fun linkUri(): Uri?
    /** The framework InputContentInfo object, or null below API 25. */
    fun inputContentInfo(): Any?
    /** Asks for the temporary read grant on contentUri; may throw. */
    fun requestPermission()
}

/** Builds the payload offered to the receiving view. */
interface ContentInfoBuilder {
    fun setLinkUri(linkUri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): ContentInfoCompat
}

/**
 * Holds either the committed content (an [InputContentInfoImpl]) or, from API 31, the platform
 * ContentInfo.Builder that this class then builds through.
 */
class InputContentInfoWrapper(val info: Any) : ContentInfoBuilder {
    constructor(clip: ClipData, source: Int) : this(ContentInfo.Builder(clip, source))

    override fun setLinkUri(linkUri: Uri?) {
        (info as ContentInfo.Builder).setLinkUri(linkUri)
    }

    override fun setExtras(extras: Bundle?) {
        (info as ContentInfo.Builder).setExtras(extras)
    }

    override fun build(): ContentInfoCompat =
        ContentInfoCompat.toContentInfoCompat((info as ContentInfo.Builder).build())
}

/** The payload builder below API 31: the caller sets clip and source, then the setters. */
class ContentInfoBuilderCompat : ContentInfoBuilder {
    lateinit var clip: ClipData
    var source: Int = 0
    private var mLinkUri: Uri? = null
    private var mExtras: Bundle? = null

    override fun setLinkUri(linkUri: Uri?) {
        mLinkUri = linkUri
    }

    override fun setExtras(extras: Bundle?) {
        mExtras = extras
    }

    override fun build(): ContentInfoCompat =
        ContentInfoCompat.Builder(clip, source).setLinkUri(mLinkUri).setExtras(mExtras).build()
}

/** The view that receives content committed by an input method. */
open class InputConnectionHolder(context: Context) : View(context)

object ContentInfoReceiver {
    /**
     * Offers payload to the view's receive-content listener; returns the unconsumed part or null.
     * From API 31 this is the platform call that ViewCompat.performReceiveContent makes, done here
     * directly: ViewCompat's class initialiser needs androidx.core's generated R, which this build
     * does not have.
     */
    fun performReceive(view: View, payload: ContentInfoCompat): ContentInfoCompat? {
        if (Build.VERSION.SDK_INT < 31) {
            return ViewCompat.performReceiveContent(view, payload)
        }
        val platformPayload = payload.toContentInfo()
        val remaining = view.performReceiveContent(platformPayload) ?: return null
        return if (remaining === platformPayload) payload else ContentInfoCompat.toContentInfoCompat(remaining)
    }
}

package unnamed

/** Namespace of the geocoding channel's types. */
object Geocoder {
    /** The host API a GeocoderMessageHandler is built for. */
    interface GeocoderHostApi

    /** An error that keeps its own code, message and details in the error reply. */
    class FlutterError(val code: String, override val message: String? = null, val details: Any? = null) : Throwable()
}

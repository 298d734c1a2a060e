package unnamed

import android.util.Log

/** An error envelope [code, message, details] from the Dart side, carried as a throwable. */
class ProxyApiError(val code: String, override val message: String?, val details: Any?) : Throwable()

object ProxyApiCodec {
    /** Logs a failed attempt to create the Dart proxy of [value]; a success logs nothing. */
    fun logNewInstanceFailure(apiName: String, value: Any?, result: Result<Unit>) {
        if (result.isFailure) {
            Log.w(
                "ProxyApiCodec",
                "Failed to create new Dart proxy instance of $apiName: $value. ${result.exceptionOrNull()}"
            )
        }
    }
}

/** The native instance whose Dart proxy a reply concerns. */
class InstanceHolder(val instance: Any?)

/** The identifier whose Dart strong reference a reply concerns. */
class RemoveReferenceHolder(val pigeon_identifier: Long)

class PigeonProxyApiRegistrar {
    val instanceManager = PigeonInternalInstanceManager()
}

/** Native instances registered under the identifiers Dart chose for them. */
class PigeonInternalInstanceManager {
    private var instances: HashMap<Long, Any>? = null

    fun ensureInitialized() {
        if (instances == null) {
            instances = HashMap()
        }
    }

    /** Registers [instance] under Dart's [identifier]; an identifier can be taken only once. */
    fun addDartCreatedInstance(instance: Any, identifier: Long) {
        val map = instances!!
        if (map.containsKey(identifier)) {
            throw IllegalArgumentException("Identifier has already been added: $identifier")
        }
        map[identifier] = instance
    }
}

/** The API object behind the kind-16 messages. */
class ProxyApiRegistrar(val registrar: PigeonProxyApiRegistrar)

/** The native object made for Dart by a kind-16 message; it remembers its API. */
class ProxyApiInstance(private val api: ProxyApiRegistrar)

/** The API object behind the kind-19 messages. */
class GeocoderHolder(val registrar: PigeonProxyApiRegistrar)

class GeographicBoundsData(
    val lowerLeftLatitude: Double,
    val lowerLeftLongitude: Double,
    val upperRightLatitude: Double,
    val upperRightLongitude: Double
)

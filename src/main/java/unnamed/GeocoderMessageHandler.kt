/*
 * Answers Flutter channel messages by reading one property of an Android Address and sending the
 * value back to the Dart side. The operation number given at construction is fixed for the
 * handler's life and selects which getter runs on every message. Each message is a list whose
 * first element is the Address, and operation 0 also takes a line index as its second element.
 * Every branch sends a single-element list on success or a three-element list on failure.
 */
package unnamed

import android.location.Address
import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel

// Reads one property of the Address in the message, selected by operation, and replies with
// the value wrapped in a list, or with a wrapped error.
class GeocoderMessageHandler(val api: Geocoder.GeocoderHostApi, val operation: Int) : BasicMessageChannel.MessageHandler<Any?> {
	/**
	 * The casts that unpack the message run outside the try block, so a message that is not a
	 * list, or whose elements have other types, throws out of this method instead of being sent
	 * back as an error list.
	 */
	override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
		// Codes 0 to 18 each map to one getter, and any other value (for example -1 or 19) falls
		// through to the else branch, which reads hasLatitude.
		when (operation) {
			0 ->  {
				// This is the only branch that reads a second argument; the other branches read
				// index 0 and ignore any extra elements.
				val args = message as List<Any?>
				val address = args[0] as Address
				val index = args[1] as Long
				// The run block makes wrapped either the success list or the error list, so the
				// single reply call below serves both outcomes.
				val wrapped= run {
				try {
					// Address.getAddressLine returns null for an index past the last line, which
					// gives [null] here; a negative index throws IllegalArgumentException and goes
					// to the generic error branch.
					listOf<Any?>(address.getAddressLine(index.toInt()))} catch (exception: Throwable) {
					 // A FlutterError keeps the code, message and details chosen by whoever threw
					 // it, in that order.
					 if (exception is Geocoder.FlutterError) {
						// Three entries tell a failure apart from a success reply, which always
						// has exactly one entry, even when that entry is null.
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 // Any other Throwable, including Errors because the catch is on Throwable, is
					 // reported by its simple class name, its toString text, and its cause plus
					 // full stack trace joined into one string.
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				// The reply is sent once per handled message, after either the try or the catch
				// has produced the list.
				reply.reply(wrapped)}
			1 ->  {
				// The branches that take no extra arguments unpack the message in one expression
				// and read only the Address at index 0.
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// The Boolean reports whether a longitude was set, so a caller can check it
					// before asking for operation 9, which throws if none is set.
					listOf<Any?>(address.hasLongitude())} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			2 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// Optional text fields such as adminArea may be null, which still yields a
					// one-element list.
					listOf<Any?>(address.adminArea)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			3 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// countryCode and countryName are separate fields on the Address and are read
					// independently, so one can be null while the other is set.
					listOf<Any?>(address.countryCode)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			4 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.countryName)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			5 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.featureName)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			6 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// Address.getLatitude throws IllegalStateException when no latitude has been
					// set, so such an Address gets a three-element error list naming
					// IllegalStateException.
					listOf<Any?>(address.latitude)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			7 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// The Locale object is placed in the reply as it is, without turning it into a
					// string.
					listOf<Any?>(address.locale)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			8 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.locality)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			9 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// Like latitude, reading longitude from an Address without one throws
					// IllegalStateException and is answered through the generic error branch.
					listOf<Any?>(address.longitude)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			10 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.maxAddressLineIndex.toLong())} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			11 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// phone, postalCode, premises and the remaining text getters all follow the
					// same pattern, where null means the field was not set.
					listOf<Any?>(address.phone)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			12 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.postalCode)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			13 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.premises)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			14 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// subAdminArea and subLocality are independent of adminArea and locality, so
					// each can be null while the broader field is set.
					listOf<Any?>(address.subAdminArea)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			15 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.subLocality)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			16 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// subThoroughfare and thoroughfare are separate fields that are read one at a
					// time, so getting both takes two handlers with different operation numbers.
					listOf<Any?>(address.subThoroughfare)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			17 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					listOf<Any?>(address.thoroughfare)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			18 ->  {
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// url is returned as the stored string and is not parsed or checked here.
					listOf<Any?>(address.url)} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
			else ->  {
				// This default branch also handles every operation number outside 0 to 18, so an
				// unexpected code gets hasLatitude back instead of an error.
				val address = (message as List<Any?>)[0] as Address
				val wrapped= run {
				try {
					// It pairs with operation 6 the way operation 1 pairs with operation 9,
					// letting a caller check for a latitude before reading it.
					listOf<Any?>(address.hasLatitude())} catch (exception: Throwable) {
					 if (exception is Geocoder.FlutterError) {
						val errorList = listOf<Any?>(exception.code, exception.message, exception.details)
						errorList
					} else {
					 val errorList = listOf<Any>(
						 exception::class.java.simpleName,
						 exception.toString(),
						 "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
					 )
					errorList
				} }
				} 
				reply.reply(wrapped)}
		}
	}
}

package unnamed

// Callback contracts that CallbackAdapter implements or forwards to.

/** Receives the value of a successful operation. */
interface ResultSink<T> {
    fun onSuccess(value: T)
}

/** Receives the exception of a failed operation. */
interface EventSink {
    fun onFailure(e: Exception)
}

/** Receives a plain value passed through by CallbackAdapter.onSuccess. */
fun interface ResultCallback {
    fun invoke(value: Any?)
}

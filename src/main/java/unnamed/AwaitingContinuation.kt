package unnamed

import kotlin.coroutines.Continuation

/** The continuation waiting for a transaction's outcome. */
interface AwaitingContinuation : Continuation<Any?>

package unnamed

import kotlin.coroutines.ContinuationInterceptor

/** A dispatcher: implementors supply key = ContinuationInterceptor and interceptContinuation. */
interface DispatcherElement : ContinuationInterceptor

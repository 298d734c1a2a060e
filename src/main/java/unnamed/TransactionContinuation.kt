/*
 * Runs a transaction block in a context made of the scope's dispatcher, a TransactionElement and a
 * thread-local binding, then resumes the waiting continuation with its result.
 */
package unnamed

import kotlin.coroutines.ContinuationInterceptor

object TransactionContinuation {
    suspend operator fun invoke(
        owner: TransactionHost,
        continuation: AwaitingContinuation,
        transactionBlock: TransactionBlock,
        scope: ScopeHandle
    ) {
        // Throws if the scope's context has no interceptor.
        val dispatcher = scope.context().get(ContinuationInterceptor)!! as DispatcherElement
        val transactionElement = TransactionElement(dispatcher)
        val context = ContextElements.combine(dispatcher, transactionElement)
        val threadLocal = owner.transactionThreadLocal
        continuation.resumeWith(
            RuntimeSupport.runInContext(context.plus(ThreadLocalBinding(context, threadLocal)), transactionBlock)
        )
    }
}

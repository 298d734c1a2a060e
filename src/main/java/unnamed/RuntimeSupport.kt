package unnamed

import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine

object RuntimeSupport {
    /**
     * Runs block as a coroutine in exactly context and blocks until it finishes; a throw comes
     * back as a failure. A ThreadLocalBinding in context is bound on the calling thread for the
     * run and restored afterwards.
     */
    fun runInContext(context: CoroutineContext, block: TransactionBlock): Result<Any?> {
        val binding = context[ThreadLocalBinding]
        val previous = binding?.threadLocal?.get()
        binding?.threadLocal?.set(binding.value)
        try {
            val done = CountDownLatch(1)
            var outcome: Result<Any?>? = null
            suspend { block.invoke() }.startCoroutine(Continuation(context) {
                outcome = it
                done.countDown()
            })
            // The context's dispatcher decides where the block runs.
            done.await()
            return outcome!!
        } finally {
            binding?.threadLocal?.set(previous)
        }
    }
}

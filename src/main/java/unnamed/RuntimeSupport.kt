package unnamed

import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.startCoroutine

object RuntimeSupport {
    /**
     * Runs block as a coroutine in exactly context and blocks until it finishes; a throw comes
     * back as a failure. A ThreadLocalBinding in context is bound on the thread that runs the
     * block and restored there when the block ends.
     */
    fun runInContext(context: CoroutineContext, block: TransactionBlock): Result<Any?> {
        val binding = context[ThreadLocalBinding]
        val done = CountDownLatch(1)
        var outcome: Result<Any?>? = null
        suspend {
            val previous = binding?.threadLocal?.get()
            binding?.threadLocal?.set(binding.value)
            try {
                block.invoke()
            } finally {
                binding?.threadLocal?.set(previous)
            }
        }.startCoroutine(Continuation(context) {
            outcome = it
            done.countDown()
        })
        // The context's dispatcher decides where the block runs.
        done.await()
        return outcome!!
    }
}

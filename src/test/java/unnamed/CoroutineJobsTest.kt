/*
 * Runs coroutine helpers by starting each suspend block directly with startCoroutine and reading
 * back its Result, so blocks that finish synchronously need no dispatcher or event loop. Small
 * fakes stand in for collaborators: Db supplies a connection, Tx records the transaction type it
 * is asked for and can throw instead of running its block, and Await captures what a continuation
 * is resumed with. The tests cover connection lookup, schedule sync inside an immediate
 * transaction with its error handling, and TransactionContinuation binding a transaction
 * thread-local only while its block runs, on both an inline and an executor dispatcher.
 */
package unnamed

import android.database.SQLException
import org.junit.Assert.*
import org.junit.Test
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.startCoroutine

class CoroutineJobsTest {
    /**
     * The completion stores the outcome in r, and the !! makes run usable only for blocks that
     * complete before startCoroutine returns; a block that suspends and resumes later would leave
     * r null and fail here with NullPointerException.
     */
    private fun run(block: suspend () -> Any?): Result<Any?> {
        var r: Result<Any?>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { r = it })
        return r!!
    }

    /**
     * Db implements ConnectionAccessor, while the bare object in the first test omits it; that
     * difference is what separates the successful calls from the ClassCastException cases.
     */
    private class Db : ConnectionHolder, TransactionRunner, ConnectionAccessor {
        override fun connection() = "db"
    }

    /**
     * withTransaction records the requested type first and then, when fail is set, throws before
     * the block is invoked, so a failing Tx never runs the caller's work.
     */
    private class Tx(val inTx: Boolean, val fail: Exception? = null) : Transactor {
        var type: TransactionType? = null
        override suspend fun inTransaction() = inTx
        override suspend fun withTransaction(type: TransactionType, block: SyncTransactionBlock): Any? {
            this.type = type
            fail?.let { throw it }
            return block()
        }
    }

    /**
     * got stays null until resumeWith is called, which lets the last test prove that a failed
     * start never resumes the awaiting continuation.
     */
    private class Await : AwaitingContinuation {
        var got: Result<Any?>? = null
        override val context = EmptyCoroutineContext
        override fun resumeWith(result: Result<Any?>) { got = result }
    }

    @Test fun connectionAndLoaderCoroutines() {
        assertEquals("got db", run { ConnectionBlockCoroutine(Db()) { "got $it" } }.getOrThrow())
        assertEquals("db", run { NestedTransactionCoroutine(Db(), false, TransactionHost()) { it } }.getOrThrow())
        assertEquals(42, run { DelegatingCoroutine(ValueLoader { 42 }) }.getOrThrow())
        var ran = false
        val bare = object : ConnectionHolder, TransactionRunner {}
        // assertFalse(ran) afterwards shows that the cast failure happens before either block is
        // invoked.
        assertTrue(run { ConnectionBlockCoroutine(bare) { ran = true } }.exceptionOrNull() is ClassCastException)
        assertTrue(run { NestedTransactionCoroutine(bare, true, TransactionHost()) { ran = true } }
            .exceptionOrNull() is ClassCastException)
        assertFalse(ran)
    }

    @Test fun scheduleSync() {
        val sync = ScheduleSyncCoroutine { setOf(3, 5) }
        val tx = Tx(false)
        assertEquals(setOf(3, 5), run { sync(tx) }.getOrThrow())
        // A sync that is not already inside a transaction opens an IMMEDIATE one.
        assertEquals(TransactionType.IMMEDIATE, tx.type)
        // Already being in a transaction yields the shared empty set instance rather than the
        // callback's result; an SQLException from the transaction is turned into the same empty
        // set, while any other exception propagates.
        assertSame(emptySet<Any>(), run { sync(Tx(true)) }.getOrThrow())
        assertSame(emptySet<Any>(), run { sync(Tx(false, SQLException("busy"))) }.getOrThrow())
        assertTrue(run { sync(Tx(false, IllegalStateException())) }.exceptionOrNull() is IllegalStateException)
    }

    @Test fun transactionContinuation() {
        // This dispatcher returns the continuation unchanged, so the transaction block runs on the
        // calling thread.
        val d = object : DispatcherElement {
            override val key get() = ContinuationInterceptor
            override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        }
        val host = TransactionHost()
        val cont = Await()
        var seen: Any? = null
        var bound: Any? = null
        // While the block runs, it records the dispatcher held in TransactionElement and the
        // current thread-local value; afterwards the thread-local on this thread must be null
        // again.
        run {
            TransactionContinuation(host, cont, {
                seen = coroutineContext[TransactionElement]!!.dispatcher
                bound = host.transactionThreadLocal.get()
                7
            }, { d })
        }.getOrThrow()
        assertEquals(Result.success<Any?>(7), cont.got)
        assertSame(d, seen)
        assertNotNull(bound)
        assertNull(host.transactionThreadLocal.get())
        // The executor has a single thread, so the read submitted later runs on the same thread
        // that ran the block and shows the binding was cleared there too.
        val executor = Executors.newSingleThreadExecutor()
        val onExecutor = Await()
        var boundThere: Any? = null
        run {
            TransactionContinuation(host, onExecutor, { boundThere = host.transactionThreadLocal.get(); 8 },
                { ScheduleUtils.asCoroutineDispatcher(executor) })
        }.getOrThrow()
        assertEquals(Result.success<Any?>(8), onExecutor.got)
        assertNotNull(boundThere)
        assertNull(executor.submit<Any?> { host.transactionThreadLocal.get() }.get())
        executor.shutdown()
        // A context without a ContinuationInterceptor makes TransactionContinuation fail with
        // NullPointerException, and the awaiting continuation is never resumed.
        val none = Await()
        assertTrue(run { TransactionContinuation(host, none, { 1 }, { EmptyCoroutineContext }) }
            .exceptionOrNull() is NullPointerException)
        assertNull(none.got)
    }
}

package unnamed

/** The transaction block; completion is the lambda slot, always null, and is not kept. */
class SyncTransactionBlock(private val repository: SyncWork, completion: kotlin.coroutines.Continuation<*>?) {
    suspend operator fun invoke(): Set<*> = repository.run()
}

package unnamed

/** The repository's work inside the transaction; returns the changed items. */
fun interface SyncWork {
    suspend fun run(): Set<*>
}

package unnamed

/** The caller's work on a connection. */
fun interface ConnectionBlock {
    suspend fun invoke(connection: Any): Any?
}

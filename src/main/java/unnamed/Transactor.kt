package unnamed

/** Runs blocks in transactions. */
interface Transactor {
    /** Whether a transaction is already open. */
    suspend fun inTransaction(): Boolean

    /** Runs block in a transaction of the given type; may throw android.database.SQLException. */
    suspend fun withTransaction(type: TransactionType, block: SyncTransactionBlock): Any?
}

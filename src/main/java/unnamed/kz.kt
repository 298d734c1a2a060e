package unnamed

/** Runs blocks in transactions. */
interface kz {
    /** Whether a transaction is already open. */
    suspend fun d(): Boolean

    /** Runs block in a transaction of the given type; may throw android.database.SQLException. */
    suspend fun a(type: jz, block: Hz): Any?
}

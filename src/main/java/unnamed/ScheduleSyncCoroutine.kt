package unnamed

import android.database.SQLException

class ScheduleSyncCoroutine(private val repository: SyncWork) {
    /**
     * When inTransaction() is true or the transaction throws SQLException, an empty set is returned.
     */
    suspend operator fun invoke(transactor: Transactor): Set<*> = if (transactor.inTransaction()) {
        emptySet<Nothing>()
    } else try {
        transactor.withTransaction(TransactionType.IMMEDIATE, SyncTransactionBlock(repository, null)) as Set<*>
    } catch (e: SQLException) {
        emptySet<Nothing>()
    }
}

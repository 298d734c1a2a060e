package unnamed

import android.database.SQLException

class ScheduleSyncCoroutine(private val repository: Pz) {
    /**
     * When d() is true or the transaction throws SQLException, an empty set is returned.
     */
    suspend operator fun invoke(transactor: kz): Set<*> = if (transactor.d()) {
        emptySet<Nothing>()
    } else try {
        transactor.a(jz.IMMEDIATE, Hz(repository, null)) as Set<*>
    } catch (e: SQLException) {
        emptySet<Nothing>()
    }
}

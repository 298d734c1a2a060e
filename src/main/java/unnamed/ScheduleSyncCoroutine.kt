package unnamed

import android.database.SQLException

class ScheduleSyncCoroutine(private val repository: Pz) {
    /**
     * When d() is true or the transaction throws SQLException, Jc.c is returned.
     */
    suspend operator fun invoke(transactor: kz): Set<*> = if (transactor.d()) {
        Jc.c
    } else try {
        transactor.a(jz.IMMEDIATE, Hz(repository, null)) as Set<*>
    } catch (e: SQLException) {
        Jc.c
    }
}

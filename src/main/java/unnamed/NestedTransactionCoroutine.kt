/*
 * Runs the block on the connection taken from the receiver cast to ConnectionAccessor, returning
 * its result.
 */
package unnamed

object NestedTransactionCoroutine {
    suspend operator fun invoke(
        receiver: TransactionRunner,
        isReadOnly: Boolean,
        owner: TransactionHost,
        block: ConnectionBlock
    ): Any? =
        block.invoke((receiver as ConnectionAccessor).connection())
}

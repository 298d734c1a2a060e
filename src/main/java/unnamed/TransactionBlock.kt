/*
 * A suspending block, writable as a lambda, whose result may be any value or null.
 */
package unnamed

fun interface TransactionBlock {
    suspend fun invoke(): Any?
}

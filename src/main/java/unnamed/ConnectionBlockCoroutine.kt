/*
 * Runs the block on the connection obtained by casting the holder to ConnectionAccessor.
 */
package unnamed

object ConnectionBlockCoroutine {
    suspend operator fun invoke(connection: ConnectionHolder, block: ConnectionBlock): Any? =
        block.invoke((connection as ConnectionAccessor).connection())
}

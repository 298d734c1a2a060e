package unnamed

object Jc {
    val c: Set<Nothing> = emptySet()
}

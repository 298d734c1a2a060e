package unnamed

interface ConnectionAccessor {
    /** The live connection this object wraps. */
    fun connection(): Any
}

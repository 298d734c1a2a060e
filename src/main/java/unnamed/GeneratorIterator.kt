package unnamed

class GeneratorIterator(val sequence: SwitchingIterable) : Iterator<Any?> {
    var nextValue: Any? = null
    var state = -2 // -2 = not started, -1 = next value pending, 0 = done, 1 = value ready

    /**
     * Only state -2 reads the seed; every later call feeds the previous value to the source. A
     * null result sets state 0, which is never recomputed, ending iteration.
     */
    fun computeNext() {
        nextValue = if (state == -2) {
            // First call: seed value
            SeedSource.instance.next() + 65536
        } else {
            // Subsequent calls: derive the next value from the current one
            @Suppress("UNCHECKED_CAST")
            (sequence.source as (Any) -> Any?).invoke(nextValue!!)
        }
        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) computeNext()
        return state == 1
    }

    override fun next(): Any? {
        if (state < 0) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextValue
        state = -1 // value handed out; the next one is computed on demand
        return result
    }
}

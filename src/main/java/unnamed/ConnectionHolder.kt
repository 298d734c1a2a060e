package unnamed

/** A holder of a connection; callers cast it to ConnectionAccessor. */
interface ConnectionHolder

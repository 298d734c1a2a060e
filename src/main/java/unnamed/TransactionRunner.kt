package unnamed

/** Runs transactions; callers cast it to ConnectionAccessor. */
interface TransactionRunner

package unnamed

/** Transaction types. */
enum class TransactionType { IMMEDIATE }

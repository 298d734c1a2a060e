package unnamed

/** Transaction types. */
enum class jz { IMMEDIATE }

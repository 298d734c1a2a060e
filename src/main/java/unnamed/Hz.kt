package unnamed

/** The transaction block; completion is the lambda slot, always null, and is not kept. */
class Hz(private val repository: Pz, completion: kotlin.coroutines.Continuation<*>?) {
    suspend operator fun invoke(): Set<*> = repository.a()
}

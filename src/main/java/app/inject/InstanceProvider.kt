package app.inject

/**
 * Supplies an instance each time one is asked for.
 */
fun interface InstanceProvider<T> {
    /**
     * Called once for each instance needed; whether it is new is up to the implementation.
     */
    fun get(): T
}

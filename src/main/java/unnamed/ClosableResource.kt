package unnamed

/** A resource that its owner closes when done; reads after close fail. */
interface ClosableResource {
    fun close()
}

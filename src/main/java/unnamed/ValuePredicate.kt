package unnamed

/** Tells whether a value is one that its holder accepts. */
interface ValuePredicate {
    fun matches(o: Any?): Boolean
}

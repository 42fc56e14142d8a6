package unnamed

object Failures {
    /** A when over a sealed set met a value of none of its branches. */
    @JvmStatic
    fun noWhenBranchMatched(): Nothing = throw NoWhenBranchMatchedException()
}

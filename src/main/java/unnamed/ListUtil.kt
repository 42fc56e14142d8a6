/*
 * Gives Java callers static list helpers, each returning a new list.
 */
package unnamed

object ListUtil {
    @JvmStatic
    fun concat(first: List<*>, second: List<*>): List<Any?> = first + second

    @JvmStatic
    fun distinctOf(list: List<*>): List<Any?> = list.distinct()

    /**
     * All elements must be comparable to each other, or sorting throws.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun sortedOf(list: List<*>): List<Any?> = (list as List<Comparable<Any>>).sorted()
}

/*
 * Runs owner's action directly, returning an IndexPair with flag, or through its lazy BlockRunner,
 * returning a ResultPair with the value's hash (0 for null); count stays param unless flag swaps
 * in the status quality.
 */
package unnamed

suspend fun modeSwitchingCoroutine(
    mode: Int,
    owner: Action,
    param: Int,
    flag: Boolean
): Any? {
    var count = param
    // In mode 0 fetch failures are wrapped in ErrorResult instead of thrown.
    if (mode == 0) {
        val result: IdHolder = try {
            owner.execute(flag)
        } catch (e: Throwable) {
            if (flag) count = owner.status().quality()
            ErrorResult(e, count)
        }
        return IndexPair(result, flag)
    }
    val value: Any? = (owner.lazyRunner.value as BlockRunner).run(
        SuspendAction(3, null)
    )
    if (flag) count = owner.status().quality()
    return ResultPair(value, value?.hashCode() ?: 0, count)
}

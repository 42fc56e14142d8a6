/*
 * Kind 0 runs an Action and returns UnitValue.INSTANCE; any other kind returns a FileReadSource's
 * contents.
 */
package unnamed

private class SuspendAction(private val kind: Int, private val input: Any) {
    suspend fun run(): Any? = when (kind) {
        0 -> { (input as Action).run(); UnitValue.INSTANCE }
        else -> (input as FileReadSource).readContents()
    }
}

/*
 * Stores a Double under a named key in the context's settings store through one updateData call.
 */
package unnamed

internal class SettingsWriter(private val name: String, private val prefs: ContextHolder, private val value: Double) {
    internal suspend fun write() {
        val key = NamedKey(this.name)
        val editor = ContextUtils.settingsStore(this.prefs.context)

        val block = WriteValueBlock(key, this.value, null)
        editor.updateData(EditBlock(block, null, 1))
    }
}

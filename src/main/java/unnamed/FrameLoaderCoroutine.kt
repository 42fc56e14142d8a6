/*
 * Two unrelated suspend helpers share one name. One builds a media file and hands it to
 * cleanupTemp; the other writes a boolean under a named key into the context's settings store.
 */
package unnamed

suspend fun frameLoaderCoroutine(console: ConsoleHelper, kind: Int, flow: PtpObjectInfo, flag: Boolean) {
    val mediaFile = console.buildMediaFile(kind, flow, flag)
    console.cleanupTemp(mediaFile)
}

suspend fun frameLoaderCoroutine(name: String, repository: ContextHolder, value: Boolean) {
    val key = NamedKey(name)
    val context = repository.context
    val store = ContextUtils.settingsStore(context)
    val block = WriteValueBlock(key, value, null)
    store.updateData(FlagSuspendLambda(block, null, 1))
}

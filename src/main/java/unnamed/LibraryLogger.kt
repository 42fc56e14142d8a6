package unnamed

/** Where the native-library lookup writes its steps, as a format and its arguments. */
interface LibraryLogger {
    fun log(format: String, vararg args: Any?)
}

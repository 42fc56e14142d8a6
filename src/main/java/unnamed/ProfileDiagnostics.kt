package unnamed

/** Receives what an install of the app's startup profile reports: diagnostics and a result code. */
interface ProfileDiagnostics {
    fun onDiagnostic()

    fun onResult(code: Int, arg: Any?)
}

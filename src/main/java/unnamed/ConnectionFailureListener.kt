package unnamed

/** The listener a Play services client reports a failed connection to. */
fun interface ConnectionFailureListener {
    fun onConnectionFailed(status: ConnectionStatus)
}

package unnamed

// Always fails with a NullPointerException when run.
internal val suspendBlock: suspend () -> Unit = {
  throw NullPointerException()
}

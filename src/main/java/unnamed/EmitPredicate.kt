package unnamed

/** The test a flow value must pass to be handed on. */
fun interface EmitPredicate : java.io.Serializable {
    suspend operator fun invoke(value: Any?): Boolean
}

package unnamed

/** The PTP session the property catalog is read through: the Nikon vendor catalog operations. */
interface PtpSession {
    /** Operation 0x9439 with the catalog's parameter; the property codes it lists. */
    suspend fun requestModernPropertyCodes(parameter: Int): Any

    /** Operation 0x90CA; the property codes it lists. */
    suspend fun requestLegacyPropertyCodes(): Any
}

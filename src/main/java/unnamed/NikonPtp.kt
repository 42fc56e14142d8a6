/*
 * Operation codes are DataTypes values, while device property codes are plain int constants.
 */
package unnamed

/** The PTP and Nikon vendor codes that CameraModeController sends and checks. */
object NikonPtp {
    object OperatingCodes {
        val SetDevicePropValue = DataTypes(0x1016)
        /**
         * Codes above 0x7FFF need toShort(), which wraps them to negative shorts but keeps their
         * 16 bits; 0x1016 fits without it.
         */
        val ChangeCameraMode = DataTypes(0x90C2.toShort())
        val DeviceReady = DataTypes(0x90C8.toShort())
        val StartLiveView = DataTypes(0x9201.toShort())
        val ChangeApplicationMode = DataTypes(0x9435.toShort())
    }

    object DeviceProperties {
        const val MovieRecProhibitionCondition = 0xD0A4
        const val LiveViewSelector = 0xD1A6
        const val SessionInitiatorVersionInfo = 0xD406
    }
}

package unnamed;

/** A condition of the device that the uploads of a priority wait for. */
public enum WakeFlag {
    DEVICE_IDLE
}

package unnamed

/** Which luma bands the zebra overlay stripes. */
enum class ZebraMode { Off, All, Highlight, Midtone, Shadows }

package unnamed

/** Which channels a histogram or waveform scope shows. */
enum class HistogramMode { Off, Luma, Rgb }

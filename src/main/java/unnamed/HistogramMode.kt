package unnamed

/** Which channels a histogram or waveform scope shows, under the name the scope settings use. */
typealias HistogramMode = ColorChannelMode

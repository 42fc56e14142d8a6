package unnamed

/** The log curve a monitoring LUT expects its input in. */
enum class LogProfile { None, NLog, RedLog3G10 }

package unnamed

/** The log curve a monitoring LUT expects, under the name the scope settings use. */
typealias LogProfile = LogCurve

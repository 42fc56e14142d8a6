package unnamed

/** A saved connection that recovery may reconnect to, with the endpoint it would connect through. */
data class CandidatePair(val endpoint: AndroidConnectionEndpoint, val saved: SavedConnection)

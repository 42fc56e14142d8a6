package unnamed

// The bridge's names for the media query and its filters, which stand elsewhere under another name.

/** The engine's media query. */
typealias EngineMediaQuery = ObjectQuery

/** The protection and rating filters as the platform sends them. */
typealias PlatformProtectionMode = ProtectionMode
typealias PlatformRatingFilter = RatingFilter

package unnamed

/** The color focus peaking draws with. */
enum class ScopeColor { Red, Green, Blue, Yellow }

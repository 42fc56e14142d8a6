package unnamed

/** The color focus peaking draws with, under the name the scope settings use. */
typealias ScopeColor = PrimaryColor

package unnamed

/** The event store's database with its clock. */
typealias DatabaseHelper = CompositeProvider

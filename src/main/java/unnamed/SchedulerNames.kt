package unnamed

// The upload scheduler's names for types that stand elsewhere under another name.

/** The clock the scheduler reads, in milliseconds. */
typealias TimeSource = Clock

/** The retry delays of one upload priority and the device conditions it waits for. */
typealias PriorityPolicy = DelayBounds

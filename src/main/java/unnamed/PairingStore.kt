package unnamed

/** The store of saved connections and pairings, under the name CameraConnectionManager gives it. */
typealias PairingStore = ConnectionStore

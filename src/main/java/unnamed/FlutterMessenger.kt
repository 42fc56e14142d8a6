package unnamed

/** The messenger a method channel is created on: the binary messenger to the Dart side. */
typealias FlutterMessenger = BinaryMessenger2

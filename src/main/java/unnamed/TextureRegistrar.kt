package unnamed

/** Flutter's texture registry, which hands out the surface producers that Live View draws into. */
typealias TextureRegistrar = io.flutter.view.TextureRegistry

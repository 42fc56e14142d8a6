package unnamed

/** The view the Flutter UI renders into. */
typealias RenderView = android.view.View

package unnamed

/**
 * Any kind other than 0 or 1 updates the attached state, and the controller must be a
 * CameraController2.
 */
class SuspendAction2(private val kind: Int, private val owner: CameraControllerHolder, private val immediate: Boolean) { suspend operator fun invoke() { when (kind) { 0 -> (owner.controller as CameraController2).refreshCamera(immediate); 1 -> (owner.controller as CameraController2).setPhotoVideoMode(immediate); else -> (owner.controller as CameraController2).updateAttachedState(immediate) } } }

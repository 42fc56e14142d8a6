/*
 * A suspend callable that runs one of three CameraController2 operations, chosen by kind, and
 * passes immediate through to it.
 */
package unnamed

import kotlin.coroutines.Continuation

/**
 * Kind 0 refreshes the camera, 1 sets photo/video mode, and any other value updates the attached
 * state.
 */
class SuspendAction2(private val owner: CameraPropertyController, private val kind: Int, private val immediate: Boolean, completion: Continuation<*>? = null) : suspend () -> Unit { override suspend operator fun invoke() { when (kind) { 0 -> (owner.executorProvider as CameraController2).refreshCamera(immediate); 1 -> (owner.executorProvider as CameraController2).setPhotoVideoMode(immediate); else -> (owner.executorProvider as CameraController2).updateAttachedState(immediate) } } }

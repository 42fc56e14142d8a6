package unnamed

import kotlinx.coroutines.sync.Mutex

/** A suspending lock for one camera command at a time: kotlinx's Mutex under the name its users create. */
class CoroutineMutex : Mutex by Mutex()

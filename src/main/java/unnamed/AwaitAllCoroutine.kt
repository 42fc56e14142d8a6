/*
 * Both functions start one async task in the receiving scope for each value in the camera's tasks
 * map, then wait for all of them and return the list of results. The first connects each member
 * through StringsForCameraTransport; the second asks the manager to disconnect each one.
 */
package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope2.awaitCameraTasks(manager: CameraGroupManager, camera: CameraGroup): Any? {
    val tasks = camera.tasks.values
    val list =
        ArrayList<Deferred<Any?>>(CollectionUtil.capacityFor(tasks))
    val itr: Iterator<*> = tasks.iterator()
    while (itr.hasNext()) {
        // A value that is not a GroupMember makes this cast throw.
        val t = itr.next() as GroupMember
        list.add(async {
            StringsForCameraTransport.connectCameraMember(
                manager,
                camera,
                t
            )
        })
    }
    // awaitAll waits for every task, but if any of them fails it throws that failure instead of
    // returning results.
    return list.awaitAll()
}

suspend fun CoroutineScope2.awaitMemberTasks(manager: CameraGroupManager, camera: CameraGroup): Any? {
    val tasks = camera.tasks.values
    val list =
        ArrayList<Deferred<Any?>>(CollectionUtil.capacityFor(tasks))
    val itr: Iterator<*> = tasks.iterator()
    while (itr.hasNext()) {
        val t = itr.next() as GroupMember
        list.add(async { manager.disconnectCamera(t) })
    }
    return list.awaitAll()
}

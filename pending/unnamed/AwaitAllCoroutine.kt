package unnamed

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

suspend fun CoroutineScope2.awaitCameraTasks(manager: CameraGroupManager, camera: CameraGroup): Any? {
    val tasks = camera.tasks.values
    val list =
        ArrayList<Deferred<Any?>>(CollectionSizer.sizeOf(tasks))
    val itr: Iterator<*> = tasks.iterator()
    while (itr.hasNext()) {
        // A value that is not a DeviceTask makes this cast throw.
        val t = itr.next() as DeviceTask
        // Every task is launched in this scope before any of them is awaited, so they run
        // concurrently.
        list.add(async {
            deviceTaskCoroutine(
                manager,
                camera,
                t
            )
        })
    }
    return CommonUtils2.awaitAll(list)
}

suspend fun CoroutineScope2.awaitMemberTasks(manager: CameraGroupManager, camera: CameraGroup): Any? {
    val tasks = camera.tasks.values
    val list =
        ArrayList<Deferred<Any?>>(CollectionSizer.sizeOf(tasks))
    val itr: Iterator<*> = tasks.iterator()
    while (itr.hasNext()) {
        val t = itr.next() as DeviceTask
        list.add(async { syncDeviceTask(manager, t) })
    }
    return CommonUtils2.awaitAll(list)
}

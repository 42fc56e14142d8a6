package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

/**
 * A coroutine mutex: kotlinx's, which does the locking. [owner] is the owner slot that the
 * decompiled continuations clear through [OWNER] (also named [ownerUpdater]) before they unlock.
 */
class Mutex2(locked: Boolean = false) : Mutex by Mutex(locked) {
    @Volatile
    @JvmField
    var owner: Any? = null

    companion object {
        @JvmField
        val OWNER: AtomicReferenceFieldUpdater<Mutex2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(Mutex2::class.java, Any::class.java, "owner")

        @JvmField
        val ownerUpdater: AtomicReferenceFieldUpdater<Mutex2, Any?> = OWNER
    }
}

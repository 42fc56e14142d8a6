package unnamed

import android.content.Context
import android.os.Process

/** Null-safe equality and small checks that the Java classes call statically. */
object ObjectUtils {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic
    fun equal(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic
    fun equals(first: Any?, second: Any?): Boolean = first == second

    /** Collection.toArray(T[]): the given array when it is large enough, else a new one. */
    @JvmStatic
    fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> = java.util.ArrayList(collection).toArray(array)

    @JvmStatic
    fun throwUninitialized(propertyName: String): Nothing =
        throw UninitializedPropertyAccessException("lateinit property $propertyName has not been initialized")

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    @JvmStatic
    fun checkSelfPermission(context: Context, permission: String): Int =
        context.checkPermission(permission, Process.myPid(), Process.myUid())
}

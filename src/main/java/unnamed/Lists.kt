package unnamed

import android.util.Log
import java.util.Collections
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.Flow

/**
 * List helpers the callers share under one name: lists of given elements, rounding, a PTP array
 * read from a payload, and collecting a flow into a function.
 */
object Lists {
    @JvmStatic
    fun <T> listOf(vararg elements: T): List<T> = elements.asList()

    @JvmStatic
    fun <T> listOfSingle(element: T): List<T> = Collections.singletonList(element)

    @JvmStatic
    fun <T> singletonList(element: T): List<T> = Collections.singletonList(element)

    /** A new list for the caller to fill, made read-only with [toReadOnly]. */
    @JvmStatic
    fun newList(): ByteList = ByteList()

    @JvmStatic
    fun <T> toReadOnly(list: MutableList<T>): List<T> = Collections.unmodifiableList(list)

    @JvmStatic
    fun createListBuilder(): ByteList = newList()

    @JvmStatic
    fun <T> build(list: MutableList<T>): List<T> = toReadOnly(list)

    @JvmStatic
    fun roundToInt(value: Double): Int = value.roundToInt()

    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    /** Logs a failure that a background step survives. */
    @JvmStatic
    fun reportError(error: Throwable) {
        Log.e("ZConsole", "Background step failed", error)
    }

    /**
     * A PTP array: a count of countWidth bytes (2 or 4), then that many elements read by
     * readElement.
     */
    @JvmStatic
    fun <T> parseArray(data: ByteArray, countWidth: Int, readElement: (ByteReader) -> T): List<T> {
        val reader = ByteReader(data)
        val count = if (countWidth == 4) reader.readUInt32() else reader.readUInt16().toInt() and 0xffff
        require(count >= 0 && count <= reader.remaining()) { "Array payload too short for $count elements" }
        return List(count) { readElement(reader) }
    }

    /** Passes every value of flow to consumer, for as long as the flow runs. */
    suspend fun <T> collect(flow: Flow<T>, consumer: suspend (T) -> Unit) {
        flow.collect { consumer(it) }
    }
}

/*
 * Groups, in its companion, static helpers that Java code calls under one tag. Apart from the two
 * log overloads, each helper returns Nothing, so a Kotlin caller can place the call where a value
 * is expected. The helpers differ only in what they throw: CameraException with or without a code,
 * IllegalStateException, IllegalArgumentException, IndexOutOfBoundsException or
 * NoWhenBranchMatchedException.
 */
package unnamed

import android.util.Log

/**
 * A log that takes one message per call; the companion's helpers throw the failures the code
 * reports (except log, which only writes a warning).
 */
interface Logger2 : LogSink {
    companion object {
        private const val TAG = "ZConsole"

        @JvmStatic
        fun log(message: String) {
            Log.w(TAG, message)
        }

        @JvmStatic
        fun log(message: String, value: Any?) {
            // The value's string form is appended with no separator, and a null value reads
            // "null".
            Log.w(TAG, message + value)
        }

        /**
         * This throws the same exception as i, with the code carried beside the message.
         */
        @JvmStatic
        fun reportError(code: String, message: String): Nothing = throw CameraException(code, message)

        @JvmStatic
        fun i(code: String, message: String): Nothing = throw CameraException(code, message)

        @JvmStatic
        fun p(message: String): Nothing = throw CameraException(message)

        /**
         * A null message becomes the text "null" through Kotlin's nullable toString.
         */
        @JvmStatic
        fun error(message: Any?): Nothing = throw IllegalStateException(message.toString())

        /**
         * Message and value are joined directly, so "bad size: " and 7 give "bad size: 7".
         */
        @JvmStatic
        fun errorWithValue(message: String, value: Any?): Nothing = throw IllegalStateException(message + value)

        @JvmStatic
        fun warn(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun fail(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun checkFailed(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun illegalState(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun reportFailure(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun report(message: String): Nothing = throw IllegalStateException(message)

        /**
         * The message is fixed, so this helper takes no argument.
         */
        @JvmStatic
        fun notifyPending(): Nothing = throw IllegalStateException("A listener is still pending")

        @JvmStatic
        fun d(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun r(message: String): Nothing = throw IllegalStateException(message)

        @JvmStatic
        fun n(message: String): Nothing = throw IllegalStateException(message)

        /**
         * From here on, the helpers throw IllegalArgumentException instead of
         * IllegalStateException.
         */
        @JvmStatic
        fun requireFailed(message: String): Nothing = throw IllegalArgumentException(message)

        @JvmStatic
        fun failRequirement(message: String): Nothing = throw IllegalArgumentException(message)

        @JvmStatic
        fun failWith(message: String): Nothing = throw IllegalArgumentException(message)

        /**
         * The line number goes after the message, so "bad token at " and 12 give "bad token at
         * 12".
         */
        @JvmStatic
        fun failAtLine(line: Int, message: String): Nothing = throw IllegalArgumentException(message + line)

        @JvmStatic
        fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)

        @JvmStatic
        fun invalidArgument(message: String): Nothing = throw IllegalArgumentException(message)

        @JvmStatic
        fun reportInvalid(message: String): Nothing = throw IllegalArgumentException(message)

        @JvmStatic
        fun reject(message: String): Nothing = throw IllegalArgumentException(message)

        /**
         * This is the only helper that throws IndexOutOfBoundsException.
         */
        @JvmStatic
        fun indexOutOfBounds(message: String): Nothing = throw IndexOutOfBoundsException(message)

        /**
         * This one and the three helpers after it throw NoWhenBranchMatchedException with no
         * message.
         */
        @JvmStatic
        fun unreachable(): Nothing = throw NoWhenBranchMatchedException()

        @JvmStatic
        fun unexpectedBranch(): Nothing = throw NoWhenBranchMatchedException()

        @JvmStatic
        fun reportUnreachable(): Nothing = throw NoWhenBranchMatchedException()

        @JvmStatic
        fun ID(): Nothing = throw NoWhenBranchMatchedException()
    }
}

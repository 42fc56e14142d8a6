/*
 * Holds UTF-8 as a static field that Java code reads directly.
 */
package unnamed

import java.nio.charset.Charset

object InternalCharsets {
    @JvmField
    val utf8: Charset = Charsets.UTF_8
}

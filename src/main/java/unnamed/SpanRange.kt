package unnamed

/** What a span of an accessibility label asks for: reading it out verbatim, or its own language. */
enum class SpanType { SPELLOUT, LOCALE }

/** A span of an accessibility label, from start to end (exclusive), of the given type. */
open class SpanRange(@JvmField val start: Int, @JvmField val end: Int, @JvmField val type: SpanType)

/** A span read in the language of localeTag. */
class PlatformChannel0(start: Int, end: Int, @JvmField val localeTag: String) : SpanRange(start, end, SpanType.LOCALE)

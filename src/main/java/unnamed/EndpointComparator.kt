package unnamed

import java.util.Locale

/**
 * Orders discovered endpoints by one key, chosen by kind: 0 saved ones first, 1 by title ignoring
 * case, 2 reachable ones first.
 */
class EndpointComparator(val kind: Int) : Comparator<AndroidConnectionEndpoint> {
    override fun compare(first: AndroidConnectionEndpoint, second: AndroidConnectionEndpoint): Int = when (kind) {
        0 -> compareValues(!first.saved, !second.saved)
        1 -> compareValues(first.title.lowercase(Locale.US), second.title.lowercase(Locale.US))
        2 -> compareValues(first.state != EndpointStatus.Reachable, second.state != EndpointStatus.Reachable)
        else -> throw IllegalStateException("Unknown endpoint comparator kind $kind")
    }
}

/** Orders by [first], and endpoints that it finds equal by the key of [EndpointComparator] kind. */
class ChainedComparator(
    val first: Comparator<AndroidConnectionEndpoint>,
    val kind: Int,
) : Comparator<AndroidConnectionEndpoint> {
    private val then = EndpointComparator(kind)

    override fun compare(a: AndroidConnectionEndpoint, b: AndroidConnectionEndpoint): Int {
        val order = first.compare(a, b)
        return if (order != 0) order else then.compare(a, b)
    }
}

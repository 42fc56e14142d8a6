package unnamed

/**
 * Nikon MovieRecProhibitionCondition as read, with the LiveViewSelector label read beside it
 * (null when that read failed). value is the condition's bit set; 0 means recording may start.
 */
data class MovieRecProhibition(val value: Long, val liveViewSelector: String?) {
    val flags: Long get() = value
}

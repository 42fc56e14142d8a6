/*
 * Sets the star rating on the given media handles and returns the mutation result. A rating
 * outside 0 to 5, such as 6, logs a warning and yields null.
 */
package unnamed

private class SetRatingAction(
    private val mapper: CameraBridgeMapper,
    private val stars: Long,
    private val handles: List<Long>,
) {
    suspend operator fun invoke(): PlatformCameraMediaMutationResult? {
        if (stars !in 0..5) {
            CameraBridgeLogger.warn(
                "media.invalid_rating",
                "Rating must be between zero and five stars",
            )
            return null
        }
        return with(mapper) {
            engine.setMediaRating(
                handles = handles,
                rating = stars,
            ).toPlatform()
        }
    }
}

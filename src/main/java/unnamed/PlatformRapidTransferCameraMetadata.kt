package unnamed

/**
 * Every field except activeXmpPresetNumber is required. activeXmpPresetNumber defaults to null and
 * is the only property that may be null.
 */
data class PlatformRapidTransferCameraMetadata(
    val supportsCopyright: Boolean,
    val supportsIptc: Boolean,
    val supportsIptcWrite: Boolean,
    val automaticallyAttachCopyright: Boolean,
    val automaticallyAttachIptc: Boolean,
    val activeXmpPresetNumber: Long? = null,
    val artist: String,
    val copyright: String,
    val iptcPresetNumber: Long,
    val profile: String,
    val caption: String,
    val eventId: String,
    val headline: String,
    val objectName: String,
    val city: String,
    val state: String,
    val country: String,
    val category: String,
    val supplementalCategories: String,
    val byline: String,
    val bylineTitle: String,
    val writerEditor: String,
    val credit: String,
    val source: String,
) {
    /**
     * Builds the list in constructor order, indices 0 to 23, which fromList reads back by the same
     * positions; for example, index 5 is activeXmpPresetNumber and may hold null, and index 8 is
     * iptcPresetNumber.
     */
    fun toList() = listOf(
        supportsCopyright, supportsIptc, supportsIptcWrite, automaticallyAttachCopyright, automaticallyAttachIptc, activeXmpPresetNumber, artist, copyright,
        iptcPresetNumber, profile, caption, eventId, headline, objectName, city, state, country, category, supplementalCategories, byline, bylineTitle, writerEditor, credit, source
    )

    // Field-by-field deep comparison, only between instances of exactly this class
    override fun equals(other: Any?): Boolean {
        // The exact runtime class check runs before the identity shortcut, so a null argument or
        // any other type returns false before the cast is reached.
        if (other == null || other.javaClass != javaClass) {
            return false
        }
        // Skips the field walk when both sides are the same instance.
        if (this === other) {
            return true
        }
        // This cast cannot fail because the class check above already matched.
        val that = other as PlatformRapidTransferCameraMetadata
        // The && chain stops at the first differing field, and every constructor property appears
        // in it once.
        return DeepEquality.deepEquals(supportsCopyright, that.supportsCopyright) &&
            DeepEquality.deepEquals(supportsIptc, that.supportsIptc) &&
            DeepEquality.deepEquals(supportsIptcWrite, that.supportsIptcWrite) &&
            DeepEquality.deepEquals(automaticallyAttachCopyright, that.automaticallyAttachCopyright) &&
            DeepEquality.deepEquals(automaticallyAttachIptc, that.automaticallyAttachIptc) &&
            DeepEquality.deepEquals(activeXmpPresetNumber, that.activeXmpPresetNumber) &&
            DeepEquality.deepEquals(artist, that.artist) &&
            DeepEquality.deepEquals(copyright, that.copyright) &&
            DeepEquality.deepEquals(iptcPresetNumber, that.iptcPresetNumber) &&
            DeepEquality.deepEquals(profile, that.profile) &&
            DeepEquality.deepEquals(caption, that.caption) &&
            DeepEquality.deepEquals(eventId, that.eventId) &&
            DeepEquality.deepEquals(headline, that.headline) &&
            DeepEquality.deepEquals(objectName, that.objectName) &&
            DeepEquality.deepEquals(city, that.city) &&
            DeepEquality.deepEquals(state, that.state) &&
            DeepEquality.deepEquals(country, that.country) &&
            DeepEquality.deepEquals(category, that.category) &&
            DeepEquality.deepEquals(supplementalCategories, that.supplementalCategories) &&
            DeepEquality.deepEquals(byline, that.byline) &&
            DeepEquality.deepEquals(bylineTitle, that.bylineTitle) &&
            DeepEquality.deepEquals(writerEditor, that.writerEditor) &&
            DeepEquality.deepEquals(credit, that.credit) &&
            DeepEquality.deepEquals(source, that.source)
    }

    /**
     * Builds the hash from the same fields, through DeepEquality.deepHash, that equals compares
     * through deepEquals. The two must stay paired so that equal instances hash alike.
     */
    override fun hashCode(): Int {
        // Seeding with the class hash folds the type into the result before any field is mixed in.
        var result = javaClass.hashCode()
        // Each step multiplies the running value by 31 and adds the next field's hash, so field
        // order changes the result. Int arithmetic wraps on overflow, which is harmless for a
        // hash.
        result = 31 * result + DeepEquality.deepHash(supportsCopyright)
        result = 31 * result + DeepEquality.deepHash(supportsIptc)
        result = 31 * result + DeepEquality.deepHash(supportsIptcWrite)
        result = 31 * result + DeepEquality.deepHash(automaticallyAttachCopyright)
        result = 31 * result + DeepEquality.deepHash(automaticallyAttachIptc)
        result = 31 * result + DeepEquality.deepHash(activeXmpPresetNumber)
        result = 31 * result + DeepEquality.deepHash(artist)
        result = 31 * result + DeepEquality.deepHash(copyright)
        result = 31 * result + DeepEquality.deepHash(iptcPresetNumber)
        result = 31 * result + DeepEquality.deepHash(profile)
        result = 31 * result + DeepEquality.deepHash(caption)
        result = 31 * result + DeepEquality.deepHash(eventId)
        result = 31 * result + DeepEquality.deepHash(headline)
        result = 31 * result + DeepEquality.deepHash(objectName)
        result = 31 * result + DeepEquality.deepHash(city)
        result = 31 * result + DeepEquality.deepHash(state)
        result = 31 * result + DeepEquality.deepHash(country)
        result = 31 * result + DeepEquality.deepHash(category)
        result = 31 * result + DeepEquality.deepHash(supplementalCategories)
        result = 31 * result + DeepEquality.deepHash(byline)
        result = 31 * result + DeepEquality.deepHash(bylineTitle)
        result = 31 * result + DeepEquality.deepHash(writerEditor)
        result = 31 * result + DeepEquality.deepHash(credit)
        result = 31 * result + DeepEquality.deepHash(source)
        return result
    }

    override fun toString(): String =
        "PlatformRapidTransferCameraMetadata(supportsCopyright=$supportsCopyright, supportsIptc=$supportsIptc, " +
            "supportsIptcWrite=$supportsIptcWrite, automaticallyAttachCopyright=$automaticallyAttachCopyright, " +
            "automaticallyAttachIptc=$automaticallyAttachIptc, activeXmpPresetNumber=$activeXmpPresetNumber, " +
            "artist=$artist, copyright=$copyright, iptcPresetNumber=$iptcPresetNumber, profile=$profile, " +
            "caption=$caption, eventId=$eventId, headline=$headline, objectName=$objectName, city=$city, " +
            "state=$state, country=$country, category=$category, supplementalCategories=$supplementalCategories, " +
            "byline=$byline, bylineTitle=$bylineTitle, writerEditor=$writerEditor, credit=$credit, source=$source)"

    companion object {
        /**
         * Reads elements 0 to 23 by position and casts each one. The indices without a trailing
         * label are 3 automaticallyAttachCopyright, 4 automaticallyAttachIptc, 8 iptcPresetNumber,
         * 15 state, 18 supplementalCategories, 20 bylineTitle and 22 credit. A list shorter than
         * 24 throws IndexOutOfBoundsException, and elements past 23 are ignored. A value of the
         * wrong type fails its cast, and null passes only at index 5. Numbers must already be
         * Long: an Int 3 at index 8 fails the cast instead of widening.
         */
        fun fromList(list: List<Any?>) = PlatformRapidTransferCameraMetadata(
            list[0] as Boolean,      //supportsCopyright
            list[1] as Boolean,           //supportsIptc
            list[2] as Boolean,                                          //supportsIptcWrite
            list[3] as Boolean, list[4] as Boolean,
            list[5] as Long?,                          //activeXmpPresetNumber
            list[6] as String,                                                       //artist
            list[7] as String,                                           //copyright
            list[8] as Long, list[9] as String,                           //profile
            list[10] as String,             //caption
            list[11] as String,                                          //eventId
            list[12] as String,                                        //headline
            list[13] as String,                                                                   //objectName
            list[14] as String,                                                 //city
            list[15] as String,
            list[16] as String,      //country
            list[17] as String,                                                 //category
            list[18] as String,
            list[19] as String,    //byline
            list[20] as String,
            list[21] as String,                                             //writerEditor
            list[22] as String,
            list[23] as String,               //source
        )
    }
}

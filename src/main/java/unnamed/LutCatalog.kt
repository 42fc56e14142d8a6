/*
 * Holds the built-in LUT and picture-control lists and picks which LUT to apply for a given log
 * curve. Both lists are fixed when the object is created. The only mutable state is the
 * disabled-id set, which setDisabledLutIds replaces whole and monitorLut reads. monitorLut
 * combines built-in and imported LUTs, drops disabled ones, and falls back from an exact id match
 * to the first LUT for the profile, then to any remaining LUT. defaultLut and lut search only the
 * built-in list and ignore the disabled set.
 */
package unnamed

object LutCatalog {
    /**
     * importedFileName defaults to null, and every built-in entry below leaves it unset.
     */
    data class LutOption(
        val id: String,
        val profile: LogCurve,
        val shortName: String,
        val displayName: String,
        val assetPath: String,
        val importedFileName: String? = null,
    )

    data class PictureControlOption(
        val title: String,
        val assetPath: String,
    )
    
    /**
     * Volatile, so a set written by setDisabledLutIds on one thread is seen by monitorLut on
     * another; the field is swapped for a new set rather than changed in place.
     */
    @Volatile
    private var disabledLutIds: Set<String> = emptySet()

    /**
     * Order matters here: defaultLut and the profile fallback in monitorLut take the first entry
     * for a curve, so "nlog-rec709-neutral" is the NLog default and "red-neutral-hard" the
     * RedLog3G10 default.
     */
    val lutOptions: List<LutOption> = listOf(
        LutOption(
            id = "nlog-rec709-neutral",
            profile = LogCurve.NLog,
            shortName = "Neutral",
            displayName = "Rec.709 Neutral",
            assetPath = "luts/nlog_rec709_neutral.cube",
        ),
        LutOption(
            id = "nlog-achromic",
            profile = LogCurve.NLog,
            shortName = "Achromic",
            displayName = "Achromic",
            assetPath = "luts/nlog_achromic.cube",
        ),
        LutOption(
            id = "nlog-film-bias",
            profile = LogCurve.NLog,
            shortName = "Film Bias",
            displayName = "Film Bias",
            assetPath = "luts/nlog_film_bias.cube",
        ),
        LutOption(
            id = "nlog-bleach-bypass",
            profile = LogCurve.NLog,
            shortName = "Bleach",
            displayName = "Bleach Bypass",
            assetPath = "luts/nlog_bleach_bypass.cube",
        ),
        LutOption(
            id = "nlog-film-offset",
            profile = LogCurve.NLog,
            shortName = "Offset",
            displayName = "Film Bias Offset",
            assetPath = "luts/nlog_film_offset.cube",
        ),
        LutOption(
            id = "red-neutral-hard",
            profile = LogCurve.RedLog3G10,
            shortName = "Neutral Hard",
            displayName = "No Contrast / Hard",
            assetPath = "luts/redlog3g10_rec709_neutral.cube",
        ),
        LutOption(
            id = "red-neutral-medium",
            profile = LogCurve.RedLog3G10,
            shortName = "Neutral Med",
            displayName = "No Contrast / Medium",
            assetPath = "luts/redlog3g10_neutral_medium.cube",
        ),
        LutOption(
            id = "red-neutral-soft",
            profile = LogCurve.RedLog3G10,
            shortName = "Neutral Soft",
            displayName = "No Contrast / Soft",
            assetPath = "luts/redlog3g10_neutral_soft.cube",
        ),
        LutOption(
            id = "red-low-soft",
            profile = LogCurve.RedLog3G10,
            shortName = "Low Soft",
            displayName = "Low Contrast / Soft",
            assetPath = "luts/redlog3g10_low_soft.cube",
        ),
        LutOption(
            id = "red-low-vsoft",
            profile = LogCurve.RedLog3G10,
            shortName = "Low VSoft",
            displayName = "Low Contrast / Very Soft",
            assetPath = "luts/redlog3g10_low_very_soft.cube",
        ),
        LutOption(
            id = "red-medium-medium",
            profile = LogCurve.RedLog3G10,
            shortName = "Med Contrast",
            displayName = "Medium Contrast / Medium",
            assetPath = "luts/redlog3g10_medium_medium.cube",
        ),
        LutOption(
            id = "red-high-hard",
            profile = LogCurve.RedLog3G10,
            shortName = "High Hard",
            displayName = "High Contrast / Hard",
            assetPath = "luts/redlog3g10_high_hard.cube",
        ),
        LutOption(
            id = "red-high-soft",
            profile = LogCurve.RedLog3G10,
            shortName = "High Soft",
            displayName = "High Contrast / Soft",
            assetPath = "luts/redlog3g10_high_soft.cube",
        ),
    )

    /**
     * Each title becomes its asset path as written, so "Kodak Gold 100" maps to
     * "picture_control/Kodak Gold 100.NCP", and titles must match the file names exactly,
     * including spaces and case.
     */
    val pictureControlOptions: List<PictureControlOption> = listOf(
        "Agfa Optima",
        "ARRI LogC Neutral",
        "B&W Portrait",
        "Canon 5D MK2",
        "Fuji SReala Skin",
        "Fuji Superia Reala",
        "Fuji Superia",
        "Fuji Velvia Vivid",
        "Fuji Velvia",
        "Kodak Ektachrome",
        "Kodak Gold 100",
        "Kodak Portra Mono",
        "Nikon D3 Classic",
        "Xpro 2 Red",
        "Xpro 2 yellow",
        "Xpro 2",
    ).map { title -> PictureControlOption(title = title, assetPath = "picture_control/$title.NCP") }

    /**
     * Returns the first built-in LUT for the curve, or logs and returns null when the list has
     * none for it.
     */
    fun defaultLut(profile: LogCurve): LutOption? {
        return lutOptions.firstOrNull { it.profile == profile } ?: run {
            Logger2.log("No built-in LUT for ", profile)
            null
        }
    }

    /**
     * Searches only the built-in list, so an imported id returns null here.
     */
    fun lut(id: String): LutOption? = lutOptions.firstOrNull { it.id == id }

    fun monitorLut(
        id: String,
        profile: LogCurve,
        followDefaults: Boolean,
        importedLuts: List<LutOption>,
    ): LutOption? {
        // With followDefaults false no LUT is chosen, whatever the id or profile.
        if (!followDefaults) return null
        // Built-ins come first, so if an imported LUT shares an id with a built-in, the built-in
        // wins the id match.
        val globalLuts = lutOptions + importedLuts
        val luts = globalLuts.filter { it.id !in disabledLutIds }
        // Example: if no LUT has id "x", the profile is RedLog3G10 and "red-neutral-hard" is
        // disabled, the result is "red-neutral-medium"; if every LUT is disabled the result is
        // null.
        return luts.firstOrNull { it.id == id }
            ?: luts.firstOrNull { it.profile == profile }
            ?: luts.firstOrNull()
    }

    fun setDisabledLutIds(ids: List<String>) {
        // Duplicate ids collapse into one entry in the set, and an empty list re-enables all LUTs.
        disabledLutIds = ids.toSet()
    }
}

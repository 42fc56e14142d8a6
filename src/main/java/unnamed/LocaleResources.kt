package unnamed

import android.content.Context
import java.util.Locale

/** The app context whose string resources the localization channel reads. */
class LocaleResources(@JvmField val context: Context) {
    companion object {
        /** A locale from its tag as Dart sends it ("en-US" or "en_US"). */
        @JvmStatic
        fun parseLocale(tag: String): Locale = Locale.forLanguageTag(tag.replace('_', '-'))
    }
}

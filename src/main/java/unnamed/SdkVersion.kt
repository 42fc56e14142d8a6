package unnamed

import android.os.Build

/** The Android API level the app runs on, as the compatibility checks read it. */
object SdkVersion {
    @JvmField
    val value: Int? = Build.VERSION.SDK_INT
}

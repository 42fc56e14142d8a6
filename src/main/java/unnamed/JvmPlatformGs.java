package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The view whose drawing an OverlayOwner holds back.
 */
public class JvmPlatformGs extends View {
    public JvmPlatformGs(Context context) {
        super(context);
    }
}

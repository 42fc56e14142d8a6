package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps a warning dialog open on the back key: only its button closes it.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}

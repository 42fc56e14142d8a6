package unnamed;

import android.view.KeyCharacterMap;

/** Composes dead keys into accented characters. */
public final class DeadKeyComposer {

  public int pendingDeadKey = 0;

  /**
   * Processes a mapped character.
   *
   * @param c The character from keymap + shift (could be a dead key marker).
   * @return The composed character, or the original if not a dead key.
   */
  public final Character composeKey(int c) {
    int cc = c;
    int newChar = (int) cc;
    int pendingKey = pendingDeadKey;

    // A dead key marker is stored (combined with any pending one) and the raw character returned
    if ((cc & KeyCharacterMap.COMBINING_ACCENT) != 0) {
      int newDeadKey = cc & KeyCharacterMap.COMBINING_ACCENT_MASK;
      if (pendingKey != 0) {
        // Already have a pending dead key, combine them
        pendingDeadKey = KeyCharacterMap.getDeadChar(pendingKey, newDeadKey);
      } else {
        pendingDeadKey = newDeadKey;
      }
      return (char) newChar;
    }
    if (pendingKey != 0) {
      int newCharacter = KeyCharacterMap.getDeadChar(pendingKey, cc);
      if (newCharacter > 0) {
        newChar = (char) newCharacter;
      }
      pendingDeadKey = 0;
    }

    return (char) newChar;
  }
}

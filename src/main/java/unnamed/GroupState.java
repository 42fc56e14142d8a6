package unnamed;

/**
 * A shared helper object whose role its kind picks. Kind 1: the hooks a DrawableLoader is given,
 * which leave each drawable as the resources load it.
 */
public final class GroupState {
   public final int kind;

   public GroupState(int kind) {
      this.kind = kind;
   }
}

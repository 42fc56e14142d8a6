/*
 * Names six autofocus modes as enum constants.
 */
package unnamed;

public enum AutofocusMode {
   InstantAf,
   NormalAf,
   PointOnly,
   MovePoint,
   AutofocusAndCapture,
   Tracking;
}

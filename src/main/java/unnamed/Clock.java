/*
 * Single-method source of the current time as a long; each implementation sets the unit.
 */
package unnamed;

public abstract interface Clock {
   long now();
}

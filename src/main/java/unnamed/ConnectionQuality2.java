/*
 * Four connection quality levels, with Unknown at ordinal 0.
 */
package unnamed;

public enum ConnectionQuality2 {
  Unknown,
  Good,
  Fair,
  Limited;
}

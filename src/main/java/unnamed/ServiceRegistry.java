/*
 * Lookup keyed by class: whether a service exists, and its MessageInfo.
 */
package unnamed;

public interface ServiceRegistry {
  MessageInfo getService(Class<?> cls);

  boolean hasService(Class<?> cls);
}

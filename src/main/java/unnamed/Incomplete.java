/*
 * Declares the two queries an incomplete state answers: whether it is active, and its node list.
 */
package unnamed;

public interface Incomplete {
   boolean isActive();

   NodeList getList();
}

package unnamed;

/**
 * Gives the network route in force now, a RouteSnapshot, or null when there is none.
 */
public interface RouteProvider {
    Object currentValue();
}

package unnamed;

/**
 * Gives the network route in force now, an AndroidSocketBinding, or null when there is none.
 */
public interface RouteProvider {
    Object currentValue();
}

package unnamed;

/**
 * What the pay page's controls call on the page's controller.
 */
public interface PayCallbacks {
    void handlePrimaryAction();
}

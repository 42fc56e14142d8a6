/*
 * Reports a system UI visibility change by invoking "SystemChrome.systemUIChange" through the
 * primary of the owner host's decorHelper, with a one-element Boolean list as the argument.
 */
package unnamed;

import java.util.Arrays;

public final class SystemUiChangeRunnable implements Runnable {
    public final SystemUiVisibilityListener owner;
    public final int flags;

    public SystemUiChangeRunnable(SystemUiVisibilityListener owner, int flags) {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // Bit 4 is the fullscreen flag; report true while it is cleared
        int fullscreen = this.flags & 4;
        // Example: flags 2 leaves bit 4 clear and sends true, while flags 6 has it set and sends
        // false. The null third argument means no reply is handled.
        ConsoleHelper helper = this.owner.host.decorHelper;
        if (fullscreen == 0) {
            ((Cache) helper.primary).invokeMethod(
                    "SystemChrome.systemUIChange",
                    Arrays.asList(new Boolean[]{Boolean.TRUE}),
                    null
            );
            return;
        }
        ((Cache) helper.primary).invokeMethod(
                "SystemChrome.systemUIChange",
                Arrays.asList(new Boolean[]{Boolean.FALSE}),
                null
        );
    }
}

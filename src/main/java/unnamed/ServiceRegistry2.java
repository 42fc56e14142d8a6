/*
 * Builds, once at class initialization, a fixed list of service providers holding a single
 * DefaultService.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import kotlin.sequences.SequencesKt;

public abstract class ServiceRegistry2 {

    public static final List providers;

    static {
        Iterator providerIterator;

        try {
            providerIterator = Arrays.asList(new RegisteredService[]{new DefaultService()}).iterator();
        } catch (Throwable t) {
            String message = t.getMessage();
            ServiceConfigurationError cause = new ServiceConfigurationError(message, t);
            throw cause;
        }

        providers = SequencesKt.toList(SequencesKt.asSequence(providerIterator));
    }
}

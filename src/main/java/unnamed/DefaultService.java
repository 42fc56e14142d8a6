package unnamed;

/** The provider that ServiceRegistry2 always lists. */
public final class DefaultService implements RegisteredService {
}

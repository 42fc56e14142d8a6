package unnamed;

/** A provider that ServiceRegistry2 lists. */
public interface RegisteredService {
}

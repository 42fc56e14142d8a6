package unnamed;

/** A backend that the transport's events go through, made by a backend factory for one backend name. */
public interface TransportBackend {
}

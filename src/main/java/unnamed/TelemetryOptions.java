package unnamed;

/** The options a telemetry client was created with; the client adds none to its requests. */
public final class TelemetryOptions {
}

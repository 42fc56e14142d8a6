package unnamed;

/**
 * The type of MainActivity's appHandler field; nothing in the program sets or reads that field,
 * so it has no members.
 */
public final class AppHandler {
}

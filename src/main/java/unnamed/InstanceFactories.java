package unnamed;

/** The new-instance schemas: the lite runtime's, and the full runtime's (null: the app has none). */
public final class InstanceFactories {
    public static final InstanceFactories lite = new InstanceFactories();
    public static final InstanceFactories full = null;

    private InstanceFactories() {
    }
}

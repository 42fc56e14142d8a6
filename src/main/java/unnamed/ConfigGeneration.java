package unnamed;

/**
 * One settings message sent to the Dart side, numbered in the order sent.
 */
public final class ConfigGeneration {
    public final int generation;

    public ConfigGeneration(int generation) {
        this.generation = generation;
    }
}

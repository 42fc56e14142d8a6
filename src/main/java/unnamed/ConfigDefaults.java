/*
 * Exposes ArrayParser.DEFAULT as the constant defaults on every implementing type.
 */
package unnamed;

public interface ConfigDefaults {
    ArrayParser defaults = ArrayParser.DEFAULT;
}

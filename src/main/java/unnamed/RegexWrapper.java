package unnamed;

import java.util.regex.Pattern;

/**
 * A compiled regular expression; callers use its pattern directly.
 */
public final class RegexWrapper {
    public final Pattern pattern;

    public RegexWrapper(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public final String toString() {
        return pattern.toString();
    }
}

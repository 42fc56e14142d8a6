package unnamed;

import java.util.regex.Pattern;

/** Tells whether a token is a floating-point literal that Float.parseFloat reads in full. */
public final class NumberCheck {
    private static final Pattern FLOAT = Pattern.compile("[\\x00-\\x20]*[+-]?(NaN|Infinity|(((\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)"
            + "|(0[xX](\\p{XDigit}+\\.?|\\p{XDigit}*\\.\\p{XDigit}+)[pP][+-]?\\d+))[fFdD]?)[\\x00-\\x20]*");

    private NumberCheck() {
    }

    public static boolean isFloatLiteral(String token) {
        return FLOAT.matcher(token).matches();
    }
}

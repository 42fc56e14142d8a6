package unnamed;

import java.util.regex.Pattern;

/** Tells whether a token is a floating-point literal that Float.parseFloat reads in full. */
public final class NumberCheck {
    private static final String DIGITS = "(\\p{Digit}+)";
    private static final String HEX = "(\\p{XDigit}+)";
    private static final String EXP = "[eE][+-]?" + DIGITS;
    private static final Pattern FLOAT = Pattern.compile("[\\x00-\\x20]*[+-]?(NaN|Infinity|(((" + DIGITS + "(\\.)?("
            + DIGITS + "?)(" + EXP + ")?)|(\\.(" + DIGITS + ")(" + EXP + ")?)|((0[xX]" + HEX + "(\\.)?)|(0[xX]" + HEX
            + "?(\\.)" + HEX + "))[pP][+-]?" + DIGITS + "))[fFdD]?))[\\x00-\\x20]*");

    private NumberCheck() {
    }

    public static boolean isFloatLiteral(String token) {
        return FLOAT.matcher(token).matches();
    }
}

package unnamed;

/**
 * A named marker object compared by identity, such as NetworkUtils.noOwner.
 */
public final class MarkerSymbol {
    public final String symbol;
    public final int kind;

    public MarkerSymbol(String symbol, int kind) {
        this.symbol = symbol;
        this.kind = kind;
    }

    @Override
    public final String toString() {
        return "<" + symbol + '>';
    }
}

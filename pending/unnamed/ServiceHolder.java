package unnamed;

/** What the account method channel works on: the store of the account's tokens, licence and lease. */
public final class ServiceHolder {
    public final ConsoleHelper accountStore;

    public ServiceHolder(ConsoleHelper accountStore) {
        this.accountStore = accountStore;
    }
}

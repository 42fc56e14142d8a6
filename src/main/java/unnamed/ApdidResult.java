package unnamed;

/**
 * What a device report answered: whether it succeeded, its result code, and the device id, tokens
 * and switches the server returned. Each string stays null until assigned.
 */
public final class ApdidResult {
    public boolean success;
    public String resultCode;
    public String apseDegrade;
    public String apdid;
    public String apdidToken;
    public String dynamicKey;
    public String timeInterval;
    public String webrtcUrl;
    public String reserved;
    public String drmSwitchFirst;
    public String drmSwitchThird;
}

package unnamed;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;

/**
 * Holds the log-collection RPC service once one is attached; kind tells its holders apart.
 */
public final class RpcServiceHolder {
    public final int kind;
    public BugTrackMessageService bugTrackService;

    public RpcServiceHolder(int kind) {
        this.kind = kind;
    }
}

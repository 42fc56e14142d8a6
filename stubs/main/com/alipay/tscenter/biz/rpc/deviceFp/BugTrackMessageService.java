package com.alipay.tscenter.biz.rpc.deviceFp;

/** Stand-in for the Alipay log-collection RPC service interface. */
public interface BugTrackMessageService {
    String logCollect(String payload);
}

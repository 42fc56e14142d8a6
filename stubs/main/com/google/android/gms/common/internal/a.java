package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.Collections;
import java.util.Set;

import unnamed.ApiFeature;
import unnamed.ClientConnectionListener;
import unnamed.Event;
import unnamed.GroupState;

/**
 * Stand-in for the Play services client base that the app's service clients extend. Play services
 * is not on this device: the client keeps what it is built with, i hears how a connection ended,
 * and l, the request for the remote service, binds nothing.
 */
public abstract class a {
    /** Hears how a connection attempt ended. */
    public interface ConnectionProgress {
        void e(Event result);
    }

    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final GroupState settings;
    public final ClientConnectionListener connectedListener;
    public final ClientConnectionListener o;
    public final Set<Object> w = Collections.emptySet();
    public ConnectionProgress i;

    public a(Context context, Looper looper, int serviceId, GroupState settings, ClientConnectionListener connectedListener, ClientConnectionListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.settings = settings;
        this.connectedListener = connectedListener;
        this.o = failedListener;
    }

    /** The minimum Play services version the client needs. */
    public abstract int d();

    public abstract IInterface m(IBinder binder);

    public abstract ApiFeature[] o();

    public abstract Bundle p();

    public abstract String r();

    public abstract String s();

    public abstract boolean t();

    public void l(Object accountAccessor, Set<Object> scopes) {
    }
}

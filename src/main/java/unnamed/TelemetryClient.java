/*
 * Supplies the fixed details for a binding to the client telemetry service: the interface
 * descriptor, the start action, the feature list, an empty Bundle, and a conversion from an
 * IBinder to a TelemetryServiceProxy.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class TelemetryClient extends com.google.android.gms.common.internal.a {
    public final TelemetryOptions telemetryOptions;

    public TelemetryClient(Context context, Looper looper, GroupState groupState, TelemetryOptions telemetryOptions, ClientConnectionListener connectionCallbacks, ClientConnectionListener failureListener) {
        super(context, looper, 270, groupState, connectionCallbacks, failureListener);
        this.telemetryOptions = telemetryOptions;
    }

    @Override
    public final int d() {
        return 203400000;
    }

    @Override
    public final IInterface m(IBinder iBinder) {
        // A null binder gives null.
        if (iBinder == null) {
            return null;
        }
        // queryLocalInterface returns an in-process object registered for this descriptor; it is
        // reused if it is a TelemetryServiceProxy, and otherwise a new proxy wraps the binder
        // under the same descriptor.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (queryLocalInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) queryLocalInterface;
        }
        return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final ApiFeature[] o() {
        return CommonUtils2.CLIENT_TELEMETRY_FEATURES;
    }

    @Override
    public final Bundle p() {
        // getClass() serves only as a null check, throwing NullPointerException when
        // telemetryOptions is null; none of its data goes into the returned Bundle.
        telemetryOptions.getClass();
        return new Bundle();
    }

    @Override
    public final String r() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}

/*
 * Android host activity that builds the camera connection objects, exposes them to the Dart
 * engine, and routes system callbacks to them. initControllers creates a CameraEngine and a
 * CameraConnectionManager only when they are still null. onCreate calls it before handling a USB
 * attach intent, and configureEngine calls it again before building the bridge objects and channel
 * handlers, which it keeps in fields. Lifecycle, permission and activity results then reach those
 * fields by request code. Handler fields stay null until configureEngine runs, so every dispatch
 * checks for null first.
 */
package com.brirovik.zconsole;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.Objects;

import kotlin.Unit;

import unnamed.AndroidCompat;
import unnamed.AppHandler;
import unnamed.AppLogger;
import unnamed.Cache;
import unnamed.CameraBridgeMapper;
import unnamed.CameraConnectionManager;
import unnamed.CameraConnectionPigeonSetup;
import unnamed.CameraEngine;
import unnamed.CameraGroupHostApi;
import unnamed.CameraGroupManager;
import unnamed.CameraGroupServiceImpl;
import unnamed.CameraHostApiBinder;
import unnamed.CameraMediaHostApiSetup;
import unnamed.CaptureAutomationChannels;
import unnamed.Channel2;
import unnamed.ChannelHandler;
import unnamed.ChunkedUsbAttachFlow;
import unnamed.CodecProvider;
import unnamed.ConnectionListener2;
import unnamed.ConnectionState3;
import unnamed.ConsoleConnectionHandler;
import unnamed.ConsoleHelper;
import unnamed.CoroutineUtils;
import unnamed.DartMessenger;
import unnamed.Engine;
import unnamed.EngineStarter;
import unnamed.EventPayload;
import unnamed.FunctionDispatcher;
import unnamed.GuideFilePicker;
import unnamed.HostActivity;
import unnamed.IndexPair;
import unnamed.LutHostApi;
import unnamed.LutImporter;
import unnamed.MapBuilders;
import unnamed.ObjectHolder;
import unnamed.OfficialUpdateManager;
import unnamed.ServiceHolder;
import unnamed.TransportRequest;
import unnamed.UriTask;

public final class MainActivity extends HostActivity {
    public static final int logLevel = 0;
    /**
     * Created once by initControllers from the application context; the connection manager is
     * built around it.
     */
    public CameraEngine usbConnector;
    /**
     * Created in initControllers. Its listener calls back into requestNetworkPermissionsIfNeeded.
     */
    public CameraConnectionManager connectionController;

    /**
     * Assigned in configureEngine. Until then it is null, and every callback that uses it skips
     * its work.
     */
    public CameraBridgeMapper hostCallbacks;
    public AppHandler appHandler;

    /**
     * Assigned in configureEngine; receives the results for request 24021.
     */
    public GuideFilePicker networkResultHandler;
    /**
     * Assigned in configureEngine; receives the results for request 19541.
     */
    public LutImporter documentResultHandler;
    /**
     * Holds this activity in first. For request 16726 its third slot holds the pending
     * EventPayload, which onActivityResult completes.
     */
    public TransportRequest fileSelectionRequest;

    public ConsoleConnectionHandler sessionHolder;
    public OfficialUpdateManager updateManager;
    public ObjectHolder objectHolder;

    public ConsoleHelper primaryPending;

    public ConsoleHelper secondaryPending;
    public TransportRequest secondaryRequest;

    /**
     * True while a 24017 request is outstanding, which stops a second one from starting.
     * onRequestPermissionsResult resets it.
     */
    public boolean wifiPermissionRequested;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The controllers must exist before handleUsbIntent, which does nothing while
        // connectionController is null. Both steps run before super.onCreate.
        initControllers();
        handleUsbIntent(getIntent());
        super.onCreate(savedInstanceState);
    }

    /**
     * The engine hook: creates the objects the Dart side talks to and registers every host API
     * and method channel on the engine's messenger. Camera commands stay behind the account's
     * licence or lease.
     */
    @Override
    public void configureEngine(Engine engine) {
        // initControllers only fills null fields, so this call reuses the engine and manager that
        // onCreate built.
        initControllers();
        DartMessenger messenger = engine.getDartExecutor();
        // A single account store serves both the licence gate below and the account channel.
        ConsoleHelper accountStore = new ConsoleHelper(this);
        this.hostCallbacks = new CameraBridgeMapper(this, this.usbConnector, this.connectionController, messenger, engine.renderer,
                () -> {
                    // Notification permission is requested only on API 33 and above, with code
                    // 24019. onRequestPermissionsResult acts only on 24017 and 24018.
                    if (Build.VERSION.SDK_INT >= 33) {
                        requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 24019);
                    }
                    return Unit.INSTANCE;
                },
                true, () -> accountStore.licenseSummary() != null || accountStore.leaseTier(null) != null);
        CameraHostApiBinder.INSTANCE.setUp(messenger, this.hostCallbacks);
        CameraMediaHostApiSetup.INSTANCE.setUp(messenger, this.hostCallbacks);
        this.sessionHolder = new ConsoleConnectionHandler(this.connectionController, messenger);
        CameraConnectionPigeonSetup.INSTANCE.setUp(messenger, this.sessionHolder);
        CameraGroupHostApi.INSTANCE.setUp(messenger, new CameraGroupServiceImpl(new CameraGroupManager(this, new FunctionDispatcher(13))));
        this.documentResultHandler = new LutImporter(this);
        LutHostApi.Companion.setUp(messenger, this.documentResultHandler);
        this.networkResultHandler = new GuideFilePicker(this);
        CaptureAutomationChannels.INSTANCE.setUp(messenger, this.networkResultHandler);
        this.updateManager = new OfficialUpdateManager(this, new Channel2(messenger));
        this.fileSelectionRequest = new TransportRequest();
        // The avatar channel handler gets this request object, so a result for 16726 finds this
        // activity's pending callback.
        this.fileSelectionRequest.first = this;
        // Each of the four channels has its own name, the default codec and a ChannelHandler with
        // a distinct int and target.
        new Cache(messenger, "com.example.zconsole/avatar", CodecProvider.DEFAULT, 14, false).setMethodCallHandler(new ChannelHandler(0, this.fileSelectionRequest));
        new Cache(messenger, "com.example.zconsole/account", CodecProvider.DEFAULT, 14, false).setMethodCallHandler(new ChannelHandler(1, new ServiceHolder(accountStore)));
        new Cache(messenger, "com.example.zconsole/platform", CodecProvider.DEFAULT, 14, false).setMethodCallHandler(new ChannelHandler(6, this));
        new Cache(messenger, "com.example.zconsole/alipay", CodecProvider.DEFAULT, 14, false).setMethodCallHandler(new ChannelHandler(7, new ConsoleHelper(new OfficialAlipayBackend(this), 7)));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means later getIntent calls see the newest intent, not the
        // launch one.
        this.setIntent(intent);
        this.handleUsbIntent(intent);
    }

    public final void handleUsbIntent(Intent intent) {
        UsbDevice device;
        // A null intent gives a null action, which fails the check, so nothing happens.
        String mAction = intent != null ? intent.getAction() : null;
        if (Intrinsics.areEqual(mAction, "android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
            // API 33 and above use AndroidCompat.readUsbDeviceExtra. Older versions use the untyped
            // getParcelableExtra.
            if (Build.VERSION.SDK_INT >= 33) {
                // From API 33 the typed read goes through AndroidCompat; below that, the untyped
                // getParcelableExtra is used.
                device = (UsbDevice) AndroidCompat.readUsbDeviceExtra(intent);
            } else {
                device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            }
            if (device != null) {
                Log.d("ZConsoleConnection", "USB attach intent for " + ((Object) device.getDeviceName()));
                CameraConnectionManager manager = connectionController;
                if (manager != null) {
                    String deviceName = device.getDeviceName();
                    int vendorId = device.getVendorId();
                    int productId = device.getProductId();
                    // Monitoring starts before the attach flow launches on the manager's scope.
                    // The device key is built from the vendor and product ids.
                    manager.startMonitoring();
                    String mDeviceKey = AppLogger.formatDeviceKey(vendorId, productId);
                    CoroutineUtils.launch(manager.getScope(), new ChunkedUsbAttachFlow(manager, deviceName, mDeviceKey, null), 3);
                }
            }
        }
    }

    public final void initControllers() {
        CameraEngine engine = this.usbConnector;
        // Each controller is built at most once per activity instance. Later calls keep the
        // existing objects.
        if (engine == null) {
            Context appContext = Objects.requireNonNull(this.getApplicationContext());
            engine = new CameraEngine(appContext, new FunctionDispatcher(14));
            this.usbConnector = engine;
        }

        CameraEngine currentEngine = engine;
        if (this.connectionController == null) {
            Context appContext = Objects.requireNonNull(this.getApplicationContext());
            CameraConnectionManager manager = new CameraConnectionManager(appContext, currentEngine, new FunctionDispatcher(15),
                    new ConnectionListener2(0, this, MainActivity.class, "requestNetworkPermissionsIfNeeded",
                            "requestNetworkPermissionsIfNeeded()V", 0, 2));
            this.connectionController = manager;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        CameraConnectionManager manager = this.connectionController;
        if (manager != null) {
            // USB auto-connect is on only between onStart and onStop.
            manager.setUsbAutoConnectEnabled(true);
            // EngineStarter with argument 0 launches only when the transport is not already in the
            // Connected phase.
            if (manager.getTransport().currentState().getPhase() != ConnectionState3.Connected) {
                CoroutineUtils.launch(manager.getScope(), new EngineStarter(manager, null, 0), 3);
            }
        }

        CameraBridgeMapper callbacks = this.hostCallbacks;
        if (callbacks != null) {
            callbacks.onAppForegroundChanged(true);
        }
    }

    @Override
    public final void onStop() {
        CameraConnectionManager manager = this.connectionController;
        if (manager != null) {
            // Auto-connect and the foreground flag are switched off before super.onStop, the
            // reverse of onStart.
            manager.setUsbAutoConnectEnabled(false);
        }

        CameraBridgeMapper callbacks = this.hostCallbacks;
        if (callbacks != null) {
            callbacks.onAppForegroundChanged(false);
        }

        super.onStop();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;
        // 24017 is the Wi-Fi discovery request, and 24018 reports location to hostCallbacks. Other
        // codes only reach super.
        if (requestCode != 24017) {
            if (requestCode == 24018) {
                CameraBridgeMapper callbacks = this.hostCallbacks;
                if (callbacks != null) {
                    int count = grantResults.length;
                    granted = false;
                    if (count != 0) {
                        int[] results = grantResults;
                        int index = 0;

                        while (true) {
                            if (index >= results.length) {
                                break;
                            }

                            // Zero is PERMISSION_GRANTED, so one grant is enough. For example,
                            // [-1, 0] gives true. An empty array, as after a cancelled dialog,
                            // gives false.
                            if (results[index] == 0) {
                                granted = true;
                                break;
                            }

                            ++index;
                        }
                    }

                    callbacks.onLocationPermissionResult(granted);
                }
            }
        } else {
            boolean requested = this.wifiPermissionRequested;
            // The request is marked completed whether or not it was granted. After that,
            // requestNetworkPermissionsIfNeeded never asks again, even after a denial.
            if (requested || ArraysKt.contains(permissions, "android.permission.ACCESS_FINE_LOCATION")) {
                this.getSharedPreferences("zconsole_permissions", 0).edit()
                        .putBoolean("completed_wifi_identity_permission_request", true).apply();
                this.wifiPermissionRequested = false;
            }

            CameraConnectionManager manager = this.connectionController;
            // Discovery restarts, through EngineStarter with argument 1, only if the manager now
            // reports its permissions.
            if (manager != null && manager.hasPermissions()) {
                CoroutineUtils.launch(manager.getScope(), new EngineStarter(manager, null, 1),
                        3);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own; a code matches at most one branch.
        if (requestCode == 24020) {
            CameraBridgeMapper callbacks = this.hostCallbacks;
            if (callbacks != null) {
                callbacks.onDirectoryPickerResult(resultCode, data);
            }
        }

        if (requestCode == 24021) {
            GuideFilePicker picker = this.networkResultHandler;
            if (picker != null) {
                picker.onResult(resultCode, data);
            }
        }

        if (requestCode == 19541) {
            LutImporter importer = this.documentResultHandler;
            if (importer != null) {
                importer.onResult(resultCode, data);
            }
        }

        TransportRequest request = this.fileSelectionRequest;
        // Only 16726 with a pending callback continues. Without a callback, the result is ignored.
        if (request != null && requestCode == 16726) {
            EventPayload callback = (EventPayload) request.third;
            if (callback != null) {
                Uri uri = null;
                // On cancel or missing data, the pending callback is cleared and receives null.
                if (resultCode == RESULT_OK && data != null) {
                    uri = data.getData();
                }

                if (uri == null) {
                    request.third = null;
                    callback.success(null);
                    return;
                }

                // A URI that is present is processed on a new thread by UriTask, which is given
                // the request, the URI and the callback.
                Thread worker = new Thread(new UriTask(request, uri, callback, 0));
                worker.start();
            }
        }

    }

    /**
     * Asks once for the permissions Wi-Fi discovery needs (request 24017), unless discovery
     * already has them, a request is running or an earlier request completed.
     */
    public final void requestNetworkPermissionsIfNeeded() {
        // Running on the UI thread keeps this check and the setting of wifiPermissionRequested on
        // one thread, along with the result callback.
        runOnUiThread(() -> {
            CameraConnectionManager manager = this.connectionController;
            if (manager == null || manager.hasPermissions() || this.wifiPermissionRequested
                    || this.getSharedPreferences("zconsole_permissions", 0)
                            .getBoolean("completed_wifi_identity_permission_request", false)) {
                return;
            }
            this.wifiPermissionRequested = true;
            // API 33 and above also asks for NEARBY_WIFI_DEVICES; older versions need only fine
            // location.
            String[] permissions = Build.VERSION.SDK_INT >= 33
                    ? new String[]{"android.permission.NEARBY_WIFI_DEVICES", "android.permission.ACCESS_FINE_LOCATION"}
                    : new String[]{"android.permission.ACCESS_FINE_LOCATION"};
            this.requestPermissions(permissions, 24017);
        });
    }

    /**
     * Builds a two-entry map with "id" and "granted". Granted is true when alreadyGranted is set
     * or the permission is granted. For example, ("cam", CAMERA, false) with CAMERA denied gives
     * {id=cam, granted=false}.
     */
    public final Map buildPermissionMap(String id, String permission, boolean alreadyGranted) {
        IndexPair idPair = new IndexPair("id", id);
        boolean granted = true;
        if (!alreadyGranted && this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            granted = false;
        }
        IndexPair grantedPair = new IndexPair("granted", granted);

        return MapBuilders.mapOfPairs(new IndexPair[]{idPair, grantedPair});
    }

}

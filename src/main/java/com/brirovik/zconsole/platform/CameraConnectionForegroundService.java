/*
 * Foreground service that keeps the camera connection running in the background. It shows a fixed
 * connection notification and, during a transfer, a progress notification. onCreate makes a
 * low-importance channel and takes a partial wake lock and a high-performance Wi-Fi lock, both
 * released in onDestroy. Each start command either stops the service or rebuilds a state from
 * intent extras, posts the connection notification as the foreground one, and then posts or
 * cancels the transfer notification. ServiceCompanion gives callers updateIntent to pack a state
 * that toState unpacks, and stop to end the service and clear both notifications.
 */
package com.brirovik.zconsole.platform;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import com.brirovik.zconsole.MainActivity;
import com.brirovik.zconsole.official.R;

import unnamed.BitMath;
import unnamed.NotificationHelper;
import unnamed.SideChannelManager;
import unnamed.SideChannelTask;
import unnamed.CameraConnectionForegroundState;
import unnamed.s80;

public final class CameraConnectionForegroundService extends Service {
    /**
     * Both notifications post to this channel, which createNotificationChannel creates with low
     * importance.
     */
    private static final String CHANNEL_ID = "camera_connection";
    private static final String ACTION_UPDATE = "com.brirovik.zconsole.action.UPDATE_CAMERA_SERVICE";
    private static final String ACTION_STOP = "com.brirovik.zconsole.action.STOP_CAMERA_SERVICE";
    private static final String EXTRA_TRANSFER_ACTIVE = "transfer_active";
    private static final String EXTRA_FILENAME = "filename";
    private static final String EXTRA_BYTES_TRANSFERRED = "bytes_transferred";
    private static final String EXTRA_TOTAL_BYTES = "total_bytes";
    /**
     * The foreground notification id. The transfer notification uses a separate id, so each can be
     * cancelled alone.
     */
    private static final int CONNECTION_NOTIFICATION_ID = 24018;
    private static final int TRANSFER_NOTIFICATION_ID = 24019;
    /**
     * Progress is shown in thousandths of the total size.
     */
    private static final int PROGRESS_MAX = 1000;

    public static final ServiceCompanion Companion = new ServiceCompanion(null);
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    private final void createNotificationChannel() {
        // If the channel id already exists, the platform keeps the channel and only updates its
        // name and description, so running this again on each onCreate keeps the same channel.
        Object service = getSystemService(NOTIFICATION_SERVICE);
        NotificationManager manager = (NotificationManager) service;
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                getString(R.string.background_connection_channel), NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(getString(R.string.background_connection_channel_description));
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.createNotificationChannel();
        // The lock is not reference counted and has no timeout, so it stays held until onDestroy
        // releases it.
        Object powerService = getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock newWakeLock = ((PowerManager) powerService)
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getPackageName() + ":camera-connection");
        newWakeLock.setReferenceCounted(false);
        newWakeLock.acquire();
        this.wakeLock = newWakeLock;
        Object wifiService = this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Like the wake lock, it is acquired once with no timeout.
        WifiManager.WifiLock newWifiLock = ((WifiManager) wifiService)
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, this.getPackageName() + ":camera-transfer");
        newWifiLock.setReferenceCounted(false);
        newWifiLock.acquire();
        this.wifiLock = newWifiLock;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The stop action removes the foreground notification and stops the service. It is not
        // sticky, so the service is not recreated with a null intent.
        if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.brirovik.zconsole.action.STOP_CAMERA_SERVICE")) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE);
            this.stopSelf();
            return Service.START_NOT_STICKY;
        } else {
            CameraConnectionForegroundState state;
            // toState only reads extras and never returns null, so in practice only a null intent
            // gets the default. The default is connected, no transfer, no filename and zero bytes.
            if (intent == null || (state = toState(intent)) == null) {
                state = new CameraConnectionForegroundState(true, false, null, 0L, 0L);
            }

            ServiceCompanion companion = Companion;
            Notification notification = companion.buildConnectionNotification(this);
            // From API 29 the connected-device service type is declared. Each non-stop command
            // calls startForeground before touching the transfer notification.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(CONNECTION_NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            } else {
                this.startForeground(CONNECTION_NOTIFICATION_ID, notification);
            }

            // This runs after the service is in the foreground. An inactive state cancels any
            // transfer notification that is showing.
            companion.updateTransferNotification(this, state);
            return Service.START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        stopForeground(Service.STOP_FOREGROUND_REMOVE);
        // Both ids are also cancelled directly, so neither notification outlives the service.
        new NotificationHelper(this).notificationManager.cancel(null, CONNECTION_NOTIFICATION_ID);
        new NotificationHelper(this).notificationManager.cancel(null, TRANSFER_NOTIFICATION_ID);

        // A lock is released only if it is still held. The fields are cleared afterward.
        if (this.wifiLock != null && this.wifiLock.isHeld()) {
            this.wifiLock.release();
        }
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }

        this.wifiLock = null;
        this.wakeLock = null;
        super.onDestroy();
    }

    private CameraConnectionForegroundState toState(Intent intent) {
        // Missing extras fall back to false, null, 0 and 0. The ACTION_UPDATE action itself is
        // never checked; any action other than stop counts as an update.
        CameraConnectionForegroundState state = new CameraConnectionForegroundState(true, intent.getBooleanExtra(EXTRA_TRANSFER_ACTIVE, false),
                intent.getStringExtra(EXTRA_FILENAME), intent.getLongExtra(EXTRA_BYTES_TRANSFERRED, 0L),
                intent.getLongExtra(EXTRA_TOTAL_BYTES, 0L));

        return state;
    }

    public static final class ServiceCompanion {
        public ServiceCompanion(DefaultConstructorMarker marker) {
            // The marker argument is ignored; this simply calls the private constructor.
            this();
        }

        private ServiceCompanion() {
        }

        /**
         * Stops the service from outside and cancels both notifications, because onDestroy may not
         * have run yet.
         */
        public final void stop(Context context) {
            Intent intent = new Intent(context, CameraConnectionForegroundService.class);
            context.stopService(intent);
            new NotificationHelper(context).notificationManager.cancel(null, CONNECTION_NOTIFICATION_ID);
            cancelTransferNotification(context);
        }

        public final void updateTransferNotification(Context context, CameraConnectionForegroundState state) {
            if (!state.getTransferActive()) {
                cancelTransferNotification(context);
            } else {
                NotificationHelper notificationHelper = new NotificationHelper(context);
                Notification notification = buildTransferNotification(context, state);
                BaseBundle extras = notification.extras;
                boolean useSideChannel = false;
                // A notification whose extras set useSideChannel is passed to the shared
                // SideChannelManager instead. Any transfer notification posted through
                // NotificationManager is then cancelled.
                if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                    useSideChannel = true;
                }

                if (useSideChannel) {
                    SideChannelTask task = new SideChannelTask(context.getPackageName(), notification);
                    // The lock makes the shared manager be created only once across callers.
                    // Message 0 carries the task to its handler.
                    synchronized (NotificationHelper.sideChannelLock) {
                        SideChannelManager manager = NotificationHelper.sideChannelManager;
                        if (manager == null) {
                            manager = new SideChannelManager(context.getApplicationContext());
                            NotificationHelper.sideChannelManager = manager;
                        }
                        manager.handler.obtainMessage(0, task).sendToTarget();
                    }
                    notificationHelper.notificationManager.cancel(null, TRANSFER_NOTIFICATION_ID);
                } else {
                    notificationHelper.notificationManager.notify(null, TRANSFER_NOTIFICATION_ID, notification);
                }
            }
        }

        /**
         * Keys and types match those toState reads, so a state survives the trip through a start
         * command unchanged.
         */
        public final Intent updateIntent(Context context, CameraConnectionForegroundState state) {
            Intent intent = new Intent(context, CameraConnectionForegroundService.class);
            intent.setAction(ACTION_UPDATE);
            intent.putExtra(EXTRA_TRANSFER_ACTIVE, state.getTransferActive());
            intent.putExtra(EXTRA_FILENAME, state.getFilename());
            intent.putExtra(EXTRA_BYTES_TRANSFERRED, state.getBytesTransferred());
            intent.putExtra(EXTRA_TOTAL_BYTES, state.getTotalBytes());

            return intent;
        }

        private Notification buildConnectionNotification(Context context) {
            s80 builder = notificationBuilder(context);
            String title = context.getString(R.string.background_connection_title);
            builder.title = s80.limitLength(title);
            String desc = context.getString(R.string.background_connection_description);
            builder.text = s80.limitLength(desc);
            // A maximum and value of zero, with indeterminate off, shows no progress bar on the
            // connection notification.
            builder.progressMax = 0;
            builder.progressValue = 0;
            builder.progressIndeterminate = false;
            Notification notification = builder.buildNotification();
            return notification;
        }

        public final void cancelTransferNotification(Context context) {
            new NotificationHelper(context).notificationManager.cancel(null, TRANSFER_NOTIFICATION_ID);
        }

        private Notification buildTransferNotification(Context context, CameraConnectionForegroundState state) {
            s80 builder = notificationBuilder(context);

            String title = context.getString(R.string.background_transfer_title);
            builder.title = s80.limitLength(title);
            // A null or blank filename, such as "  ", is replaced by the "preparing" string.
            String text = state.getFilename();
            if (text != null) {
                boolean hasName = false;
                if (!StringsKt.isBlank(text)) {
                    hasName = true;
                }

                if (!hasName) {
                    text = context.getString(R.string.background_transfer_preparing);
                }
            } else {
                text = context.getString(R.string.background_transfer_preparing);
            }

            builder.text = s80.limitLength(text);
            if (state.getTotalBytes() > 0L) {
                long transferred = state.getBytesTransferred();
                // A negative byte count is treated as 0, so the bar never goes below empty.
                if (state.getBytesTransferred() < 0L) {
                    transferred = 0L;
                }

                builder.progressMax = PROGRESS_MAX;
                // For 3,000,000 of 12,000,000 bytes this is 3,000,000 × 1000 / 12,000,000 = 250, a
                // quarter of the bar. A count above the total is clamped to 1000.
                builder.progressValue = (int) BitMath.clamp(transferred * 1000L / state.getTotalBytes(), 0L, PROGRESS_MAX);
                builder.progressIndeterminate = false;
            } else {
                // A total of zero or less means the size is unknown, so the bar is indeterminate.
                builder.progressMax = 0;
                builder.progressValue = 0;
                builder.progressIndeterminate = true;
            }

            Notification notification = builder.buildNotification();
            return notification;
        }

        private s80 notificationBuilder(Context context) {
            Intent intent = new Intent(context, MainActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, a running MainActivity is brought forward and
            // receives onNewIntent instead of being recreated.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // With request code 0 and UPDATE_CURRENT, every notification shares one PendingIntent.
            // Setting FLAG_IMMUTABLE meets the rule, from API 31, that mutability must be stated.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            s80 builder = new s80(context, CHANNEL_ID);
            builder.notification.icon = R.drawable.ic_stat_camera_connection;
            builder.clickIntent = contentIntent;
            // ONGOING_EVENT stops the user from swiping the notification away. ONLY_ALERT_ONCE
            // keeps repeated progress updates silent.
            builder.addFlag(Notification.FLAG_ONGOING_EVENT);
            builder.addFlag(Notification.FLAG_ONLY_ALERT_ONCE);
            builder.category = "service";
            // PRIORITY_LOW matches the channel's IMPORTANCE_LOW on older versions.
            builder.priority = Notification.PRIORITY_LOW;
            return builder;
        }
    }
}

/*
 * Runs one step of opening a downloaded update for installation, chosen by stage, and answers the
 * EventPayload through success or error. Stage 0 checks the downloaded APK against latestRelease
 * and posts a new task to the activity's UI thread: stage 2 when the check passed and the update
 * was not cancelled, stage 3 otherwise. Stage 2 either sends the user to the unknown-sources
 * settings page or starts the package installer. Stage 1, stage 3 and any other value clear
 * pending and report an error.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.brirovik.zconsole.MainActivity;

public final class UpdateInstallTask implements Runnable {
    public final int stage;
    public final OfficialUpdateManager updater;
    public final EventPayload callback;

    public UpdateInstallTask(OfficialUpdateManager officialUpdateManager, EventPayload resultCallback, int i) {
        this.stage = i;
        this.updater = officialUpdateManager;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        int i2 = this.stage;
        OfficialUpdateManager officialUpdateManager = this.updater;
        EventPayload resultCallback = this.callback;
        switch (i2) {
            case 0:
                try {
                    OfficialUpdateRelease officialUpdateRelease = officialUpdateManager.latestRelease;
                    // A missing release throws into the catch below, which posts stage 3 like any
                    // failed check.
                    if (officialUpdateRelease == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    officialUpdateManager.verifyDownloadedApk(officialUpdateRelease);
                    // After cancellation the failure stage answers, and no installer opens.
                    officialUpdateManager.activity.runOnUiThread(new UpdateInstallTask(officialUpdateManager, resultCallback, officialUpdateManager.cancelled ? 3 : 2));
                } catch (Exception unused) {
                    officialUpdateManager.activity.runOnUiThread(new UpdateInstallTask(officialUpdateManager, resultCallback, 3));
                }
                return;
            case 1:
                // Reports UPDATE_FAILED, a different code from the UPDATE_INSTALL_FAILED sent by
                // the last branch.
                officialUpdateManager.pending = false;
                resultCallback.error("UPDATE_FAILED", null, null);
                return;
            case 2:
                // Returns without answering the callback and without touching pending when the
                // update was cancelled or the activity is finishing or destroyed.
                if (officialUpdateManager.cancelled || officialUpdateManager.activity.isFinishing() || officialUpdateManager.activity.isDestroyed()) {
                    return;
                }
                try {
                    boolean canRequestPackageInstalls = officialUpdateManager.activity.getPackageManager().canRequestPackageInstalls();
                    MainActivity mainActivity = officialUpdateManager.activity;
                    // Without install permission, opens the settings page for this package, built
                    // as package:<name>, and answers permissionRequired; no installer starts on
                    // this path.
                    if (!canRequestPackageInstalls) {
                        mainActivity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + officialUpdateManager.activity.getPackageName())));
                        resultCallback.success("permissionRequired");
                    } else {
                        // The authority is the package name plus .updateprovider. FileProvider
                        // throws IllegalArgumentException when no declared provider matches it or
                        // the file lies outside its paths, and that lands in the catch as
                        // UPDATE_INSTALL_FAILED.
                        Uri uri = FileProvider.getUriForFile(mainActivity, mainActivity.getPackageName() + ".updateprovider", officialUpdateManager.apkFile);
                        Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                        intent.setData(uri);
                        // It lets the installer read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        officialUpdateManager.activity.startActivity(intent);
                        resultCallback.success("installerOpened");
                    }
                } catch (Exception unused2) {
                    resultCallback.error("UPDATE_INSTALL_FAILED", null, null);
                } finally {
                    // Clears pending whether the installer opened, permission was requested or an
                    // exception was caught.
                    officialUpdateManager.pending = false;
                }
                return;
            default:
                officialUpdateManager.pending = false;
                resultCallback.error("UPDATE_INSTALL_FAILED", null, null);
                return;
        }
    }
}

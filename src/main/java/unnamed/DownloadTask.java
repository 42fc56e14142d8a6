package unnamed;

/**
 * One official-update channel call. Kind 3 runs on the update executor: releaseNotes reads the
 * release status, check looks for a newer release, download fetches it; the answer is then posted
 * to the UI thread as kind 4, a failure (a cancelled call's too) as UpdateInstallTask's failure
 * stage. Kind 4 clears pending and answers the call with value.
 */
public final class DownloadTask implements Runnable {
    public final ConsoleHelper call;
    public final OfficialUpdateManager updater;
    public final EventPayload result;
    public final int kind;
    public Object value;

    public DownloadTask(ConsoleHelper call, OfficialUpdateManager updater, EventPayload result, int kind) {
        this.call = call;
        this.updater = updater;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void run() {
        OfficialUpdateManager updater = this.updater;
        if (this.kind == 3) {
            try {
                String method = (String) this.call.method;
                Object answer;
                if (method.equals("releaseNotes")) {
                    answer = updater.getUpdateStatus();
                } else if (method.equals("check")) {
                    answer = updater.checkForUpdate();
                } else {
                    updater.downloadUpdate();
                    answer = updater.state;
                }
                DownloadTask done = new DownloadTask(this.call, updater, this.result, 4);
                done.value = answer;
                updater.activity.runOnUiThread(done);
            } catch (Exception e) {
                updater.activity.runOnUiThread(new UpdateInstallTask(updater, this.result, 1));
            }
            return;
        }
        updater.pending = false;
        this.result.success(this.value);
    }
}

package unnamed;

/**
 * The official update channel's method-call handler (kind 8, target the OfficialUpdateManager):
 * releaseNotes, check and download run as a DownloadTask on the update executor, install as an
 * UpdateInstallTask (verify, then open the installer). One call runs at a time: the tasks clear
 * the manager's pending flag when they answer.
 */
public final class CallbackLambda implements EventCallback {
    public final int kind;
    public final Object target;

    public CallbackLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onEvent(ConsoleHelper call, EventPayload result) {
        OfficialUpdateManager updater = (OfficialUpdateManager) this.target;
        String method = (String) call.method;
        boolean install = "install".equals(method);
        if (!install && !"releaseNotes".equals(method) && !"check".equals(method) && !"download".equals(method)) {
            result.notImplemented();
            return;
        }
        if (updater.pending) {
            result.error("UPDATE_BUSY", null, null);
            return;
        }
        updater.pending = true;
        updater.executor.execute(install ? new UpdateInstallTask(updater, result, 0) : new DownloadTask(call, updater, result, 3));
    }
}

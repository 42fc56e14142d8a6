/*
 * Runs one of five jobs chosen by taskType, with arg0 to arg2 holding that job's inputs. Type 0
 * passes a pay task, a trace and a string to PayTask.a. Type 1 runs a background call and posts
 * its result to a callback through a Handler. Type 2 downloads a URL into a freshly cleared
 * directory as downloading.zip. Type 3 shows a warning dialog that a touch outside cannot close.
 * Any other type starts an activity, and on failure records a failure result and wakes a thread
 * waiting on arg2.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public final class MultiTaskRunnable implements Runnable {
    public Object arg0;
    public Object arg1;
    public Object arg2;
    /**
     * Values 0 to 3 select their own branch; every other value takes the activity-launch branch.
     */
    public final int taskType;

    public MultiTaskRunnable(Object arg0, Object arg1, Object arg2, int taskType) {
        this.taskType = taskType;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Leaves arg0 to arg2 null, so they must be assigned before run.
     */
    public MultiTaskRunnable() {
        this.taskType = 1;
    }

    @Override
    public final void run() {
        int type = this.taskType;
        Object result = null;
        switch (type) {
            case 0:
                PayTask.a((PayTask) this.arg0, (PayTrace) this.arg1, (String) this.arg2);
                return;
            case 1:
                try {
                    // Only Exception is caught here; an Error escapes run and nothing is posted.
                    result = ((BackgroundCall) this.arg1).call();
                } catch (Exception e) {
                    // a failed call posts a null result
                    AppLogger.logThrowable(e);
                }

                // The callback is wrapped in a CallbackTask and posted through arg0, so it runs on
                // that Handler's thread.
                ResultCallback callback = (ResultCallback) this.arg2;
                ((Handler) this.arg0).post(new CallbackTask(callback, 3, result));
                return;
            case 2:
                String path = ((LocalPayResourceManager) this.arg0).downloadPath;
                File dir = new File(path);
                // An existing download directory is deleted first so old files do not remain, and
                // then it is created again.
                if (dir.exists()) {
                    FileUtils.delete(path);
                }

                dir.mkdir();
                String url = ((DownloadResult) this.arg1).url;
                // The target is downloadPath followed by "/downloading.zip".
                String tmpFilePath = MessageFormat.appendAndBuild(new StringBuilder(), ((LocalPayResourceManager) this.arg0).downloadPath, "/downloading.zip");
                HostChannelHandler callback2 = (HostChannelHandler) this.arg2;

                InputStream inputStream;

                try {
                    HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
                    connection.connect();
                    // Any status other than 200, such as 204 or 206, becomes an IOException and
                    // goes to the outer catch.
                    if (connection.getResponseCode() != 200) {
                        throw new IOException("Server returned HTTP " + connection.getResponseCode());
                    } else {
                        connection.getContentLength();
                        File tmp = new File(tmpFilePath);
                        if (tmp.exists()) {
                            tmp.delete();
                        }

                        inputStream = connection.getInputStream();

                        try {
                            FileOutputStream out = new FileOutputStream(tmp);

                            try {
                                // Copies in 4096-byte chunks until read returns -1.
                                // onDownloadSuccess is called at end of stream, before either
                                // stream is closed.
                                byte[] temp = new byte[4096];

                                while (true) {
                                    int count = inputStream.read(temp);
                                    if (count == -1) {
                                        callback2.onDownloadSuccess();
                                        break;
                                    }

                                    out.write(temp, 0, count);
                                }
                            } catch (Throwable e) {
                                // Closes the output stream and attaches any close failure to the
                                // original error as suppressed, then rethrows the original, as
                                // try-with-resources does.
                                try {
                                    out.close();
                                } catch (Throwable ee) {
                                    e.addSuppressed(ee);
                                }

                                throw e;
                            }

                            out.close();
                        } catch (Throwable e) {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (Throwable ee) {
                                    e.addSuppressed(ee);
                                }
                            }

                            throw e;
                        }

                        inputStream.close();
                    }
                } catch (Throwable e) {
                    // Any failure, whether connecting, a bad status or I/O, is logged, and the
                    // manager held in callback2.data has its updating flag cleared.
                    AppLogger.logThrowable(e);
                    ((LocalPayResourceManager) callback2.data).updating = false;

                }
                return;
            case 3:
                // Only arg1 is used here, as the Activity that owns the dialog.
                Activity activity = (Activity) this.arg1;
                ConfirmClickListener listener = new ConfirmClickListener(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                TextUtils.isEmpty(null);
                if (!TextUtils.isEmpty("确定")) {
                    builder.setNegativeButton("确定", listener);
                }

                builder.setTitle("安全警告");
                builder.setMessage("安全连接证书校验无效，将无法保证访问数据的安全性，请安装支付宝后重试。");
                Dialog alarm = builder.create();
                // A touch outside does not close the dialog; only the button listener or
                // DialogKeyListener can respond.
                alarm.setCanceledOnTouchOutside(false);
                alarm.setOnKeyListener(new DialogKeyListener());

                try {
                    // show() can throw when the activity's window is gone. The failure is logged
                    // under "mspl" and the dialog is simply not shown.
                    alarm.show();
                } catch (Throwable e) {
                    AppLogger.log("mspl", "showDialog ");
                    StringWriter trace = new StringWriter();
                    e.printStackTrace(new PrintWriter(trace));
                    trace.toString();
                }

                return;
            default:
                ActivityLauncher innerex = (ActivityLauncher) this.arg0;
                try {
                    // Prefers the launcher's activity. Otherwise it logs ErrActNull2 and falls
                    // back to bizContext.context. A non-activity context generally needs
                    // FLAG_ACTIVITY_NEW_TASK in the Intent, or startActivity throws into the catch
                    // below.
                    if (innerex.activity != null) {
                        innerex.activity.startActivity((Intent) this.arg1);
                    } else {
                        CommonUtils.logInfo(((ActivityLauncher) this.arg0).bizContext, "biz", "ErrActNull2", "");
                        if (((ActivityLauncher) this.arg0).bizContext.context != null) {
                            ((ActivityLauncher) this.arg0).bizContext.context.startActivity((Intent) this.arg1);
                        }
                    }
                } catch (Throwable e) {
                    CommonUtils.logError(((ActivityLauncher) this.arg0).bizContext, "biz", "ErrActEx2", e);
                    CommonUtils5.reportFailure(((ActivityLauncher) this.arg0).bizContext, ((ActivityLauncher) this.arg0).activity, "startActivityEx");
                    // arg2 serves as the monitor. The result is set to "scheme_failed" while
                    // holding the lock and before notify, so the woken waiter sees it. Success
                    // does not notify.
                    synchronized (this.arg2) {
                        try {
                            ((ActivityLauncher) this.arg0).result = "scheme_failed";
                            this.arg2.notify();
                        } catch (Throwable e1) {
                            CommonUtils.logError(((ActivityLauncher) this.arg0).bizContext, "biz", "BSAResultEx", e1);
                        }
                    }
                }
        }
    }
}

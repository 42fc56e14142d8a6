/*
 * Gathers several unrelated host-side handlers in one class: each constructor fixes kind and fills
 * the untyped target and data slots, and each method casts those slots to the types it needs, so a
 * method only works on an instance built by the matching constructor. The billing constructor
 * pairs a BillingConfig with a KeyEventResultSink that the two billing log methods send through;
 * kind 16 holds two synchronized weak maps read by notifyListeners; the messenger constructors
 * register ChannelCallbacks on named method channels.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.google.android.gms.common.api.Status;

import io.flutter.embedding.engine.FlutterJNI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class HostChannelHandler implements Supplier, Callback3, ResultCallback2, CameraEventListener {
  public final int kind;
  /**
   * The meaning of target and data depends on the constructor used; a method cast against the
   * wrong kind of instance fails with ClassCastException.
   */
  public Object target;
  public Object data;

  public HostChannelHandler(Context context, BillingConfig config) {
    this.kind = 18;
    KeyEventResultSink sink = new KeyEventResultSink();
    try {
      // Any failure from here on, including the unsupported-encoding check below, is caught and
      // only marks the sink as failed.
      DeliveryRuntime.initialize(context);
      Cache factory = DeliveryRuntime.getInstance().newFactory(DeliveryDestinations.DEFAULT);
      EncodingName encoding = new EncodingName("proto");
      MessageTransformer transformer = new MessageTransformer(29);
      Set supported = (Set) factory.items;
      // The factory's items set lists the encodings it accepts; proto must be among them before a
      // transport is built.
      if (!supported.contains(encoding)) {
        throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
            encoding, supported));
      }
      sink.transport = new Cache((DeliveryContext) factory.context, encoding, transformer, (DeliveryRuntime) factory.runtime);
    }
    catch(Throwable e) {
      sink.failed = true;
    }
    // The sink is stored even when setup failed, so the billing log methods always find a sink in
    // data.
    this.data = sink;
    this.target = config;
  }

  public HostChannelHandler(int kind, boolean unused) {
    this.kind = kind;
  }

  public HostChannelHandler(Object target, int kind, Object data) {
    this.kind = kind;
    this.target = target;
    this.data = data;
  }

  public HostChannelHandler(Object data, Object target, int kind, boolean unused) {
    this.kind = kind;
    this.data = data;
    this.target = target;
  }

  public HostChannelHandler(View view, InputMethodManager inputMethodManager, ChannelCallbacks callbacks) {
    this.kind = 4;
    if(Build.VERSION.SDK_INT >= 33) {
      ViewApiHelper.configureForApi33(view);
    }
    this.data = view;
    this.target = inputMethodManager;
    callbacks.owner = this;
  }

  public HostChannelHandler(ServiceConfig config) {
    this.kind = 7;
    RpcServiceHolder holder = new RpcServiceHolder(6);
    this.target = config;
    this.data = holder;
  }

  public HostChannelHandler(int kind) {
    this.kind = kind;
    switch(kind) {
      case 16:
        // Kind 16 gets two synchronized WeakHashMaps, the listener tables that notifyListeners
        // snapshots; every other kind gets only an empty HashSet in target.
        this.target = Collections.synchronizedMap(new WeakHashMap());
        this.data = Collections.synchronizedMap(new WeakHashMap());
        return;
      default:
        this.target = new HashSet();
        return;
    }
  }

  public HostChannelHandler(ChannelMessenger messenger, PackageManager packageManager) {
    this.kind = 0;
    ChannelCallbacks callbacks = new ChannelCallbacks(9, this);
    this.target = packageManager;
    // Registers the callbacks on the flutter/processtext channel without storing the channel; only
    // the PackageManager is kept, in target.
    new Cache(messenger, "flutter/processtext", MethodCodecs.DEFAULT, 14, false).setHandler(callbacks);
  }

  public HostChannelHandler(ChannelMessenger messenger) {
    this.kind = 6;
    ChannelCallbacks callbacks = new ChannelCallbacks(25, this);
    Cache channel = new Cache(messenger, "flutter/textinput", MessageTransformer.TEXT_INPUT_CODEC, 14, false);
    this.target = channel;
    channel.setHandler(callbacks);
  }

  public HostChannelHandler(Window window) {
    this.kind = 8;
    WindowInsetsController insetsController = window.getInsetsController();
    this.target = insetsController;
    this.data = window;
  }

  /**
   * Builds the map form of an editing state, with the four positions boxed as Integers under fixed
   * key names.
   */
  public static HashMap createTextEditingState(String text, int selectionBase, int selectionExtent, int composingBase, int composingExtent) {
    HashMap textEditingState;

    textEditingState = new HashMap();
    textEditingState.put("text", text);
    textEditingState.put("selectionBase", Integer.valueOf(selectionBase));
    textEditingState.put("selectionExtent", Integer.valueOf(selectionExtent));
    textEditingState.put("composingBase", Integer.valueOf(composingBase));
    textEditingState.put("composingExtent", Integer.valueOf(composingExtent));

    return textEditingState;
  }

  /**
   * Expects data to be the resource manager and target the expected resource; with a null resource
   * nothing is checked, but the updating flag is still cleared at the end.
   */
  public void onDownloadSuccess() {
    AppLogger.log("LocalWebPayManager", "checkAndUpdateLocalData downloadListener onSuccess");
    LocalPayResourceManager manager = (LocalPayResourceManager) this.data;
    WebPayResource resource = (WebPayResource) this.target;
    if(resource != null) {
      String expectedSha256 = resource.sha256;
      AppLogger.log("LocalWebPayManager", "unzipAndCheckSHA256 dataSHA256:" + expectedSha256);
      try {
        File[] files = new File(manager.downloadPath).listFiles();
        File zipFile = null;
        for(int i = 0; i < files.length; i++) {
          if(files[i].getName().endsWith(".zip")) {
            zipFile = files[i];
          }
        }
        String fileSha256 = HashUtils.sha256Of(zipFile);
        AppLogger.log("LocalWebPayManager", "unzipAndCheckSHA256 fileSha256:" + fileSha256);
        // TextUtils.equals treats two nulls as equal; on a mismatch the archive is left unpacked.
        if(TextUtils.equals(fileSha256, expectedSha256)) {
          AppLogger.log("LocalWebPayManager", "unzipAndCheckSHA256 unzip");
          // Unpacks into the download directory, removes any existing resource directory, then
          // renames the download directory onto the resource path and logs the rename's boolean
          // result.
          ZipUtils.unzip(zipFile.getAbsolutePath(), manager.downloadPath);
          File resourceDir = new File(manager.resourcePath);
          File downloadDir = new File(manager.downloadPath);
          if(resourceDir.exists()) {
            FileUtils.delete(manager.resourcePath);
          }
          AppLogger.log("LocalWebPayManager", "unzipAndCheckSHA256 resultReNameTo:" + downloadDir.renameTo(resourceDir));
        }
      }
      catch(Throwable e) {
        // Any failure while hashing or unpacking is logged and reported, and control still reaches
        // the flag reset below.
        AppLogger.error(e);
        EventReporter.reportError(manager.context, "biz", "LocalWebPayManager.unzipAndCheckSHA256Error", e);
      }
    }
    ((LocalPayResourceManager) this.data).updating = false;
  }

  /**
   * Under this object's lock, uploads one log from the directory in target and deletes older
   * files. With three sorted files whose last is today's log, the middle one is uploaded; success
   * deletes the first two, failure only the first.
   */
  public synchronized void RemoveObsoluteLogs() {
    try {
      File logDir = (File) this.target;
      if(logDir == null) {
        return;
      }

      if(!logDir.exists() || !logDir.isDirectory() || logDir.list().length == 0) {
        return;
      }

      ArrayList fileNames = new ArrayList();

      for(String fileName: logDir.list()) {
        fileNames.add(fileName);
      }

      Collections.sort(fileNames);

      String uploadName = (String) fileNames.get(fileNames.size() - 1);
      // Counts files to delete from the front of the sorted list, shrinking to spare today's log
      // and a log whose upload failed.
      int deleteCount = fileNames.size();

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
      Date now = Calendar.getInstance().getTime();

      // today's log is still being written, so the one before it is uploaded instead
      if(uploadName.equals(dateFormat.format(now) + ".log")) {
        if(fileNames.size() >= 2) {
          uploadName = (String) fileNames.get(fileNames.size() - 2);
          --deleteCount;
        }else {
          return;
        }
      }

      // The file's text is sent as the error field with type id; if building the JSON fails,
      // request stays empty and no upload is tried.
      String content = NetworkUtils.readFileLines(logDir.getAbsolutePath(), uploadName);
      JSONObject payload = new JSONObject();
      String request = "";

      try {
        payload.put("type", "id");
        payload.put("error", content);
        request = payload.toString();
      }
      catch(Exception e) {
      }

      boolean uploaded = false;
      RpcServiceHolder holder = TypeCheckingProvider.rpcHolder;
      if(!StringUtils.isEmpty(request)) {
        BugTrackMessageService service = (BugTrackMessageService) holder.bugTrackService;
        if(service != null) {
          String response = null;
          try {
            response = service.logCollect(request);
          }
          catch(Throwable e) {
          }
          if(!StringUtils.isEmpty(response)) {
            uploaded = (Boolean) new JSONObject(response).get("success");
          }
        }
      }

      // a log that failed to upload is kept
      if(!uploaded) {
        --deleteCount;
      }

      for(int i = 0; i < deleteCount; ++i) {
        String fileName = (String) fileNames.get(i);
        new File(logDir, fileName).delete();
      }
    }
    catch(Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public boolean IsInitialized() {
    // True whenever data holds any value; the cast requires data to be a Boolean or null.
    return ((Boolean) this.data) != null;
  }

  /**
   * Sends the reply, with the string in data as random, through the sender in target; a
   * JSONException is swallowed and nothing is sent.
   */
  public void sendResult(boolean success, JSONObject code, String status) {
    try {
      ((ResponseSender) this.target).send(new JSONObject().put("success", success).put("random", (String) this.data).put("code", code).put("status", status));
    }
    catch(JSONException e) {
    }
  }

  /**
   * Returns null for an empty or null stored string and, after logging, for text that is not valid
   * JSON.
   */
  public JSONObject parseStoredJson() {
    if(!TextUtils.isEmpty(((String) this.data))) {
      try {
        return new JSONObject(((String) this.data));
      }
      catch(Exception e) {
        AppLogger.error(e);
      }
    }

    return null;
  }

  /**
   * Uses the encoder registered for MessageType in the target map, writing through an EncodeOutput
   * over the buffer and both maps; with none registered it throws EncodingException.
   */
  public void encodeMessage(MessageType message, ByteArrayOutputStream buffer) throws IOException {
    HashMap encoders = (HashMap) this.target;
    EncodeOutput output = new EncodeOutput(buffer, encoders, (HashMap) this.data);
    Encoder encoder = (Encoder2) encoders.get(MessageType.class);
    if(encoder != null) {
      encoder.encode(message, output);
      return;
    }

    throw new EncodingException("No encoder for " + MessageType.class);
  }

  @Override
  public Object get() {
    return new CompositeProvider(new TypeCheckingProvider(24), new DebugTypeArrayProvider(24), BreadValueCoders.DEFAULT, ((ProviderValue)((Supplier)this.target).get()), ((Supplier)this.data));
  }
  
  public File getNativeLibraryFile(Context context) {
    // System.mapLibraryName turns the base name into the platform file name, such as libflutter.so
    // on Android, inside the app's private lib directory.
    return new File(context.getDir("lib", 0), System.mapLibraryName("flutter"));
  }

  public void logToNative(String message, Object... values) {
    // Formats with Locale.US so digits do not depend on the device locale; the native call runs
    // only when data is non-null.
    message = String.format(Locale.US, message, values);

    if(((Logger2)this.data) != null) {
      FlutterJNI.a(message);
    }
  }

  @Override
  public void reply(Object configGeneration) {
    ((ConcurrentLinkedQueue) ((Cache) this.data).items).remove(this.target);

    // After the generation in target is removed from the queue in data, an error is logged when
    // entries still remain.
    if(!((ConcurrentLinkedQueue) ((Cache) this.data).items).isEmpty()) {
      Log.e("SettingsChannel", "The queue becomes empty after removing config generation " + ((ConfigGeneration)this.target).generation);
    }
  }

  public void notifyListeners(boolean batchUpdate, Status status) {
    Map map1;
    Map map2;

    // Each map is copied under its own lock so the loops below run on snapshots without holding
    // the locks while callbacks run.
    synchronized((Map) this.target) {
      map1 = new HashMap((Map) this.target);
    }

    synchronized((Map) this.data) {
      map2 = new HashMap((Map) this.data);
    }

    for(Object o: map1.entrySet()) {
      Map.Entry entry = (Map.Entry)o;

      // With batchUpdate true the first entry matches, otherwise only entries mapped to true; the
      // first match in target returns, so no listener in data is called on that path.
      if(batchUpdate || (Boolean) entry.getValue()) {
        entry.getKey().getClass();
        Logger2.notifyPending();
        return;
      }
    }

    for(Object o: map2.entrySet()) {
      Map.Entry entry = (Map.Entry)o;
      // Each listener in data selected the same way receives a StatusException wrapping status.
      if(batchUpdate || (Boolean) entry.getValue()){
        ((ResultListener) entry.getKey()).onResult(new StatusException(status));
      }
    }
  }

  /**
   * Builds an event of kind 4 with the billing-result update action and, when a purchase result is
   * given, its code and message, then sends it with the stored config.
   */
  public void logBillingResult(BillingPurchase purchaseResult, long timeMs) {
    ProtoBuilder eventBuilder;
    LogEventBuilder logBuilder;
    try {
      eventBuilder = BillingEventBuilder.newBuilder();
      eventBuilder.copyOnWrite();
      BillingEventBuilder.setEventKind((BillingEventBuilder) eventBuilder.instance, 4);
      BillingEventType action = BillingEventType.IN_APP_BILLING_RESULT_UPDATE_ACTION;
      eventBuilder.copyOnWrite();
      BillingEventBuilder.setAction((BillingEventBuilder) eventBuilder.instance, action);
      if(purchaseResult != null) {
        ProtoBuilder resultBuilder = CameraGroupMemberMessage.newBuilder();
        int code = purchaseResult.code;
        resultBuilder.copyOnWrite();
        CameraGroupMemberMessage.setPortIndex((CameraGroupMemberMessage) resultBuilder.instance, code);
        String message = purchaseResult.message;
        resultBuilder.copyOnWrite();
        CameraGroupMemberMessage.setId((CameraGroupMemberMessage) resultBuilder.instance, message);
        eventBuilder.copyOnWrite();
        BillingEventBuilder.setResult((BillingEventBuilder) eventBuilder.instance, (CameraGroupMemberMessage) resultBuilder.build());
      }

      logBuilder = BillingEvent.newBuilder();
    }
    catch(Throwable e) {
      BillingErrorLog.logError("BillingLogger", "Unable to log.", e);
      return;
    }

    BillingConfig config = (BillingConfig) this.target;
    try {
      // A nonzero time goes into a rebuilt copy of the config; target keeps its original value,
      // and zero sends the config unchanged.
      if(timeMs != 0L) {
        TimestampBuilder timestampBuilder = (TimestampBuilder) config.toBuilder();
        timestampBuilder.setTimestamp(timeMs);
        config = (BillingConfig) timestampBuilder.build();
      }

      logBuilder.setConfig(config);
      logBuilder.copyOnWrite();
      BillingEvent.setEvent((BillingEvent) logBuilder.instance, (BillingEventBuilder) eventBuilder.build());
      BillingEvent event = (BillingEvent) logBuilder.build();

      ((KeyEventResultSink)this.data).send(event);
      return;
    }
    catch(Throwable e) {
      BillingErrorLog.logError("BillingLogger", "Unable to log.", e);
    }
  }

  /**
   * Like logBillingResult but with event kind 2, the default flag and the given record; any
   * failure is only logged.
   */
  public void logBillingEvent(final BillingRecord record) {
    try {
      LogEventBuilder logBuilder = BillingEvent.newBuilder();
      logBuilder.setConfig((BillingConfig) this.target);
      ProtoBuilder eventBuilder = BillingEventBuilder.newBuilder();
      eventBuilder.copyOnWrite();
      BillingEventBuilder.setDefaultFlag((BillingEventBuilder) eventBuilder.instance);
      eventBuilder.copyOnWrite();
      BillingEventBuilder.setEventKind((BillingEventBuilder) eventBuilder.instance, 2);
      eventBuilder.copyOnWrite();
      BillingEventBuilder.setRecord((BillingEventBuilder) eventBuilder.instance, record);
      logBuilder.copyOnWrite();
      BillingEvent.setEvent((BillingEvent) logBuilder.instance, (BillingEventBuilder) eventBuilder.build());
      BillingEvent event = (BillingEvent) logBuilder.build();

      ((KeyEventResultSink)this.data).send(event);
    }
    catch(Throwable e) {
      BillingErrorLog.logError("BillingLogger", "Unable to log.", e);
    }
  }

  @Override
  public String toString() {
    switch(this.kind) {
      case 11:{
        // Kind 11 prints target and data as envelope and body; every other kind falls back to
        // Object.toString.
        return MessageFormat.concat("<Letter envelop=", ((String) this.target), " body=", ((String) this.data), ">");
      }
    }
    return super.toString();
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

/*
 * Ties one result key of an ActivityResultRegistry to a lifecycle. On start it installs the
 * callback and delivers any stored result. On stop it detaches the callback. On destroy it removes
 * the key's request code, drops pending results and unhooks every observer held for the key. It
 * edits the registry's maps and bundle directly, so it shares all that state with the registry.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActivityResultLifecycleObserver implements EventListener {
   public final ActivityResultRegistry registry;
   public final String key;
   public final ArrayParser lifecycle;
   public final ActivityResultCallback callback;

   public ActivityResultLifecycleObserver(ActivityResultRegistry registry, String key, ActivityResultCallback activityResultCallback, ArrayParser lifecycle) {
      this.registry = registry;
      this.key = key;
      this.callback = activityResultCallback;
      this.lifecycle = lifecycle;
   }

   @Override
   public final void onEvent(StateEvent lifecycleOwner, StateSource event) {
      boolean equals = StateSource.ON_START.equals(event);
      String str = this.key;
      ActivityResultRegistry activityResultRegistry = this.registry;
      if (equals) {
         HashMap hashMap = activityResultRegistry.keyToObservers;
         Bundle bundle = activityResultRegistry.pendingParcels;
         HashMap hashMap2 = activityResultRegistry.pendingResults;
         ActivityResultCallback activityResultCallback = this.callback;
         // The wrapper is stored before pending results are delivered, and the entry stays until
         // ON_STOP or ON_DESTROY removes it.
         hashMap.put(str, new ObserverWrapper(this.lifecycle, activityResultCallback));
         // A result held in pendingResults is removed before the callback runs, so it is delivered
         // once.
         if (hashMap2.containsKey(str)) {
            Object obj = hashMap2.get(str);
            hashMap2.remove(str);
            activityResultCallback.onActivityResult(obj);
         }
         // The parcelled bundle is checked as well, so both a stored object and a parcelled result
         // can reach the callback on one start. The parcelled one is handed over as a fresh
         // ActivityResult with the same code and data.
         ActivityResult activityResult = (ActivityResult) bundle.getParcelable(str);
         if (activityResult != null) {
            bundle.remove(str);
            activityResultCallback.onActivityResult(new ActivityResult(activityResult.resultCode, activityResult.data));
         }
      } else if (StateSource.ON_STOP.equals(event)) {
         activityResultRegistry.keyToObservers.remove(str);
      } else if (StateSource.ON_DESTROY.equals(event)) {
         HashMap map2 = activityResultRegistry.keyToCallbacks;
         Bundle bundle2 = activityResultRegistry.pendingParcels;
         HashMap hashMap3 = activityResultRegistry.pendingResults;
         // The key-to-code pairing is kept while the key is still in registeredKeys. Otherwise
         // both directions of the mapping are removed.
         if (!activityResultRegistry.registeredKeys.contains(str)) {
            Integer num = (Integer) activityResultRegistry.keyToCode.remove(str);
            if (num != null) {
               activityResultRegistry.codeToKey.remove(num);
            }
         }
         activityResultRegistry.keyToObservers.remove(str);
         if (hashMap3.containsKey(str)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + str + ": " + hashMap3.get(str));
            hashMap3.remove(str);
         }
         if (bundle2.containsKey(str)) {
            Log.w("ActivityResultRegistry", "Dropping pending result for request " + str + ": " + String.valueOf(bundle2.getParcelable(str)));
            bundle2.remove(str);
         }
         // Every observer the holder added to its lifecycle is removed, then the list and the
         // holder's entry in keyToCallbacks are cleared.
         ObserverHolder observerHolder = (ObserverHolder) map2.get(str);
         if (observerHolder != null) {
            ArrayList observers = observerHolder.observers;
            int size = observers.size();
            int i = 0;
            while (i < size) {
               Object observer = observers.get(i);
               i++;
               observerHolder.lifecycle.removeObserver((EventListener) observer);
            }
            observers.clear();
            map2.remove(str);
         }
      }
   }
}

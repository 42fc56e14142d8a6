package unnamed;

import android.content.Context;
import android.database.Cursor;

/**
 * A shared helper object whose role its kind picks. Kind 1: the hooks a DrawableLoader is given,
 * which leave each drawable as the resources load it. Kind 2: whether the Meizu OpenID content
 * provider is there, and the id it last gave (cache).
 */
public final class GroupState {
   public final int kind;

   public GroupState(int kind) {
      this.kind = kind;
   }

   private static GroupState openIdState;

   /** Kind 2: the id last read from the provider. */
   public Group cache;
   private Boolean supported;

   /** Kind 2, one for the process. */
   public static synchronized GroupState getInstance() {
      if(openIdState == null) {
         openIdState = new GroupState(2);
         openIdState.cache = new Group("oaid");
      }

      return openIdState;
   }

   /** Looks for the provider on the first call, and again whenever force is set. */
   public synchronized boolean isSupported(Context context, boolean force) {
      if(this.supported == null || force) {
         this.refresh(context);
      }

      return this.supported;
   }

   public synchronized void refresh(Context context) {
      this.supported = context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null;
   }

   /**
    * The first row of the provider's answer: its value, code and expiry columns. A missing row
    * or column leaves null, 0 and 0.
    */
   public static Group parseCursor(Cursor cursor) {
      Group result = new Group(null);
      if(cursor.moveToFirst()) {
         int value = cursor.getColumnIndex("value");
         int code = cursor.getColumnIndex("code");
         int expiry = cursor.getColumnIndex("expired");
         if(value >= 0) {
            result.value = cursor.getString(value);
         }

         if(code >= 0) {
            result.code = cursor.getInt(code);
         }

         if(expiry >= 0) {
            result.expiry = cursor.getLong(expiry);
         }
      }

      return result;
   }
}

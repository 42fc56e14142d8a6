package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** The process's one drawable loader: loads drawables from a context's resources and theme. */
public final class DrawableLoader {
   private static DrawableLoader instance;
   public GroupState hooks;

   public static synchronized DrawableLoader get() {
      if (instance == null) {
         instance = new DrawableLoader();
      }
      return instance;
   }

   public final synchronized Drawable getDrawable(Context context, int resourceId) {
      return context.getDrawable(resourceId);
   }
}

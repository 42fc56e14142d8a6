/*
 * Holds auto-size settings, starting with mode 0, bounds and step of -1 and no preset sizes, plus
 * a helper that normalizes preset size lists.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class AutoSizeConfig {
   public final Context context;
   public int sizeMode;
   public float minSize;
   public float maxSize;
   public float stepSize;
   public int[] presetSizes;
   public boolean sizeConfigured;

   public AutoSizeConfig(final AutoSizeTarget var1) {
      this.sizeMode = 0;
      this.minSize = -1.0F;
      this.maxSize = -1.0F;
      this.stepSize = -1.0F;
      this.presetSizes = new int[0];
      this.sizeConfigured = false;
      this.context = var1.getContext();
   }

   /**
    * Sorts the array in place, then keeps each positive value once. nums stays ascending, so
    * binarySearch finds duplicates. Example: {3, 0, 3, 1} sorts to {0, 1, 3, 3} and yields a new
    * {1, 3}. If nothing was dropped, or the array is empty, the same now-sorted array is returned.
    */
   public static int[] distinctPositiveSorted(int[] array) {
      final int length = array.length;
      if (length != 0) {
         Arrays.sort(array);
         final ArrayList nums = new ArrayList();
         for (int i = 0; i < length; ++i) {
            final int n = array[i];
            if (n > 0 && Collections.binarySearch(nums, Integer.valueOf(n)) < 0) {
               nums.add(Integer.valueOf(n));
            }
         }
         if (length != nums.size()) {
            array = new int[nums.size()];
            for (int j = 0; j < array.length; ++j) {
               array[j] = (Integer) nums.get(j);
            }
            return array;
         }
      }
      return array;
   }

   static {
      new RectF();
      new ConcurrentHashMap();
      new ConcurrentHashMap();
   }
}

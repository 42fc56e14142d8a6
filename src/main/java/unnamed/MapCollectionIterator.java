/*
 * Fail-fast iterator over an ArrayMap's slots that yields entries, keys or values by type and
 * steps over slots whose hashCode is negative. It records the map's modCount and checks it on each
 * next() and remove(). Its own remove() goes through the map and then takes the new count.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapCollectionIterator implements Iterator {
   public int index;
   /**
    * 0 yields MapEntry objects, 1 keys, and any other value yields values.
    */
   public final int type;
   public final ArrayMap map;
   /**
    * Slot returned by the last next(), or -1 when there is nothing to remove.
    */
   public int lastIndex;
   public int expectedModCount;

   public MapCollectionIterator(ArrayMap map, int type) {
      this.type = type;
      this.map = map;
      this.lastIndex = -1;
      this.expectedModCount = map.modCount;
      // Called here so hasNext() is accurate before the first next(). A map whose slots are all
      // removed gives false at once.
      this.skipRemoved();
   }

   public final void checkForComodification() {
      if (this.map.modCount != this.expectedModCount) {
         throw new ConcurrentModificationException();
      }
   }

   // Advances past slots whose entries have been removed.
   public final void skipRemoved() {
      while (true) {
         int i = this.index;
         ArrayMap arrayMap = this.map;
         if (i >= arrayMap.size || arrayMap.hashCode[i] >= 0) {
            return;
         }
         i++;
         this.index = i;
      }
   }

   @Override
   public final boolean hasNext() {
      // Accurate only because the constructor and next() skip removed slots right after index
      // moves.
      return this.index < this.map.size;
   }

   @Override
   public final Object next() {
      int type = this.type;
      ArrayMap arrayMap = this.map;
      switch (type) {
          case 0: {
              this.checkForComodification();
              int i = this.index;
              if (i >= arrayMap.size) {
                  throw new NoSuchElementException();
              }
              this.index = i + 1;
              this.lastIndex = i;
              MapEntry entry = new MapEntry(arrayMap, i);
              this.skipRemoved();
              return entry;
          }
          case 1: {
              this.checkForComodification();
              int i = this.index;
              if (i >= arrayMap.size) {
                  throw new NoSuchElementException();
              }
              this.index = i + 1;
              this.lastIndex = i;
              Object key = arrayMap.keys[i];
              this.skipRemoved();
              return key;
          }
          default: {
              this.checkForComodification();
              int i = this.index;
              if (i >= arrayMap.size) {
                  throw new NoSuchElementException();
              }
              this.index = i + 1;
              this.lastIndex = i;
              Object[] values = arrayMap.values;
              Object value = values[this.lastIndex];
              this.skipRemoved();
              return value;
          }
      }
   }

   @Override
   public final void remove() {
      this.checkForComodification();
      int i = this.lastIndex;
      if (i != -1) {
         ArrayMap arrayMap = this.map;
         arrayMap.checkMutable();
         arrayMap.removeAt(i);
         this.lastIndex = -1;
         // Taking the map's new modCount lets iteration continue after this removal. Resetting
         // lastIndex to -1 makes a second remove() without next() log an error.
         this.expectedModCount = arrayMap.modCount;
      } else {
         Logger2.error("Call next() before removing element from the iterator.");
      }
   }
}

package unnamed;

import java.util.Map;

/** The entry in one slot of an ArrayMap, read and written through the map. */
public final class MapEntry implements Map.Entry {
   public final ArrayMap map;
   public final int index;

   public MapEntry(ArrayMap map, int index) {
      this.map = map;
      this.index = index;
   }

   @Override
   public Object getKey() {
      return this.map.keys[this.index];
   }

   @Override
   public Object getValue() {
      return this.map.values[this.index];
   }

   @Override
   public Object setValue(Object value) {
      this.map.checkMutable();
      Object previous = this.map.values[this.index];
      this.map.values[this.index] = value;
      return previous;
   }
}

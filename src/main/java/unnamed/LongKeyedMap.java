/*
 * Sorted parallel arrays map long keys to values, with binary search for lookup. Removal marks a
 * slot with CommonUtils.REMOVED and sets needsCompaction instead of shifting. put reuses such a
 * slot, compacts before growing, and otherwise shifts the tail to insert. toString compacts first.
 */
package unnamed;

import java.util.Arrays;

/** Map from `long` keys to objects, with sorted keys and lazily removed values. */
public final class LongKeyedMap implements Cloneable {
  public long[] keys;
  public Object[] values;
  public int size;
  public boolean needsCompaction;

  public final void put(long key, Object value) {
    // A negative result encodes the insertion point as its bitwise complement.
    int idx = CommonUtils2.binarySearch(keys, size, key);
    if (idx >= 0) {
      values[idx] = value;
      return;
    }
    int ip = ~idx;
    // A removed slot at the insertion point already sits in sorted position, so it is overwritten
    // in place with no shifting.
    if (ip < size && values[ip] == CommonUtils.REMOVED) {
      keys[ip] = key;
      values[ip] = value;
      return;
    }
    // Compacting only when the arrays are full may free room and avoid a reallocation.
    if (needsCompaction && size >= keys.length) {
      int src = 0;
      int dst = 0;
      for (; src < size; src++) {
        if (values[src] != CommonUtils.REMOVED) {
          if (src != dst) {
            keys[dst] = keys[src];
            values[dst] = values[src];
            values[src] = null;
          }
          dst++;
        }
      }
      needsCompaction = false;
      size = dst;

      // Compaction moved entries, so the earlier insertion point is stale and must be searched
      // again.
      ip = ~CommonUtils2.binarySearch(keys, size, key);
    }
    if (size >= keys.length) {
      // Round the needed byte size up to the next (2^n - 12).
      int bytes = (size + 1) * 8;
      for (int shift = 4; shift < 32; shift++) {
        int candidate = (1 << shift) - 12;
        if (bytes <= candidate) {
          bytes = candidate;
          break;
        }
      }
      int l = bytes / 8;
      keys = Arrays.copyOf(keys, l);
      values = Arrays.copyOf(values, l);
    }
    // Entries from ip up to size move one place right to open the slot at ip.
    int num = size - ip;
    if (num != 0) {
      System.arraycopy(keys, ip, keys, ip + 1, num);
      ArrayUtils.copyInto(values, values, ip + 1, ip, size);
    }
    keys[ip] = key;
    values[ip] = value;
    size++;
  }

  @Override
  public final Object clone() throws CloneNotSupportedException {
    // The key and value arrays are copied so the clone can be changed without touching this map's
    // arrays; the value objects themselves stay shared.
    var res = (LongKeyedMap) super.clone();
    res.keys = keys.clone();
    res.values = values.clone();
    return res;
  }

  /** Moves live entries to the front and drops removed ones. */
  private void compact() {
    int dst = 0;
    for (int src = 0; src < size; src++) {
      Object entry = values[src];
      if (entry != CommonUtils.REMOVED) {
        if (src != dst) {
          keys[dst] = keys[src];
          values[dst] = entry;
          values[src] = null;
        }
        dst++;
      }
    }
    needsCompaction = false;
    size = dst;
  }

  @Override
  public final String toString() {
    if (needsCompaction) {
      compact();
    }
    if (size <= 0) {
      return "{}";
    }
    // Presizes the builder at 28 characters per entry.
    StringBuilder builder = new StringBuilder(size * 28);
    builder.append('{');
    int count = size;
    for (int i = 0; i < count; i++) {
      if (i > 0) {
        builder.append(", ");
      }
      if (i < 0 || i >= size) {
        Logger2.indexOutOfBounds(LangUtils.concatIndex(i, "Expected index to be within 0..size()-1, but was "));
        return null;
      }
      if (needsCompaction) {
        compact();
      }
      builder.append(keys[i]);
      builder.append('=');
      Object entry;
      if (i >= 0 && i < size) {
        if (needsCompaction) {
          compact();
        }
        entry = values[i];
      } else {
        Logger2.indexOutOfBounds(LangUtils.concatIndex(i, "Expected index to be within 0..size()-1, but was "));
        entry = null;
      }
      // A map stored as its own value prints as a label, which avoids endless recursion.
      if (entry != this) {
        builder.append(entry);
      } else {
        builder.append("(this Map)");
      }
    }
    return builder.append('}').toString();
  }
}

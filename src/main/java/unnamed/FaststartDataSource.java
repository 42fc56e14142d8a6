/*
 * Presents a media file as if its moov box sat at the insertion offset, without rewriting it. Each
 * read is split across four regions: the prefix from upstream, the patched moov held in memory,
 * the bytes shifted back by the moov length, and the tail at its own position. The loop keeps
 * reading across region borders until the request is filled or a region returns nothing.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;

public final class FaststartDataSource extends MediaDataSource {
   private volatile boolean closed;
   private final MediaDataSource upstream;
   private final FastStartResult layout;

   public FaststartDataSource(MediaDataSource upstream, FastStartResult layout) {
      super();
      this.upstream = upstream;
      this.layout = layout;
   }

   /**
    * Reads at most up to end within one region, and returns -1 when the region has no bytes left
    * at position.
    */
   private final int readUpstream(long position, long end, byte[] buffer, int offset, int size) throws IOException {
      int count = (int) Math.min(size, end - position);
      return count <= 0 ? -1 : this.upstream.readAt(position, buffer, offset, count);
   }

   @Override
   public void close() throws IOException {
      this.closed = true;
      this.upstream.close();
   }

   @Override
   public long getSize() {
      return this.layout.getByteSize();
   }

   @Override
   public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
      // A closed source, a negative position or a position at or past the end gives -1. A size of
      // zero or less gives 0.
      if (!this.closed && position >= 0L && position < this.layout.getByteSize()) {
         if (size <= 0) {
            return 0;
         }
         int remaining = (int) Math.min(size, this.layout.getByteSize() - position);
         // Example: with insertion offset 100, moov length 50 and original moov offset 1000,
         // position 120 reads moov byte 20, position 200 reads upstream 150, and position 1060
         // reads upstream 1060.
         long patchedMoovEnd = this.layout.getInsertionOffset() + this.layout.getPatchedMoov().length;
         long originalMoovEnd = this.layout.getOriginalMoovOffset() + this.layout.getPatchedMoov().length;
         int total = 0;
         while (remaining > 0 && position < this.layout.getByteSize()) {
            int read;
            if (position < this.layout.getInsertionOffset()) {
               read = this.readUpstream(position, this.layout.getInsertionOffset(), buffer, offset, remaining);
            } else {
               FastStartResult layout = this.layout;
               if (position < patchedMoovEnd) {
                  // Serve bytes from the relocated moov box held in memory.
                  int moovOffset = (int) (position - layout.getInsertionOffset());
                  read = Math.min(remaining, this.layout.getPatchedMoov().length - moovOffset);
                  byte[] patchedMoov = this.layout.getPatchedMoov();
                  System.arraycopy(patchedMoov, moovOffset, buffer, offset, moovOffset + read - moovOffset);
               } else if (position < originalMoovEnd) {
                  read = this.readUpstream(position - layout.getPatchedMoov().length,
                        originalMoovEnd - this.layout.getPatchedMoov().length, buffer, offset, remaining);
               } else {
                  read = this.readUpstream(position, layout.getByteSize(), buffer, offset, remaining);
               }
            }
            if (read > 0) {
               position += (long) read;
               offset += read;
               remaining -= read;
               total += read;
               continue;
            }
            // A read of nothing ends the loop, returning the partial total, or -1 only when
            // nothing was read at all.
            if (total <= 0) {
               return -1;
            }
            break;
         }
         return total;
      }
      return -1;
   }
}

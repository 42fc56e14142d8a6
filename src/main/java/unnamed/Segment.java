package unnamed;

import kotlinx.coroutines.channels.BufferedChannel;

/** One segment of a buffered channel's cell list: its id, the segment before it and its channel. */
public final class Segment {
   public final long id;
   public final Segment prev;
   public final BufferedChannel channel;
   public final int pointers;

   public Segment(long id, Segment prev, BufferedChannel channel, int pointers) {
      this.id = id;
      this.prev = prev;
      this.channel = channel;
      this.pointers = pointers;
   }
}

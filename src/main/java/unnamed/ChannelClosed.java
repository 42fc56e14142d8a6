package unnamed;

/** A channel operation that failed because the channel is closed. */
public final class ChannelClosed extends FailedState {
   @Override
   public String toString() {
      return "Closed";
   }
}

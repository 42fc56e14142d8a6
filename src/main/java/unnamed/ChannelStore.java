package unnamed;

import android.util.SparseArray;

/**
 * The engine's view channels by id. channelIndex removes them one by one.
 */
public final class ChannelStore {
    public final SparseArray channels = new SparseArray();
    public final ChannelStore channelIndex = this;

    public final void remove(int id) {
        channels.remove(id);
    }
}

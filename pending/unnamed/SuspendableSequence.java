package unnamed;

import java.util.concurrent.CancellationException;

public interface SuspendableSequence extends AnalysisChannel {
    /**
     * Every implementation shares this one ChannelDefaults instance.
     */
    ChannelDefaults DEFAULT = ChannelDefaults.instance;

    void cancel(CancellationException cancel);

    ChannelIteratorImpl iterator();

    Object current();

    Object accept(CombineCollector c);
}

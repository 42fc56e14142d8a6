/*
 * SuspendFunction that hands a downloaded media file to VideoPlaybackManager as a data source,
 * choosing the target by kind: kind 0 treats the argument as a MediaPlayer, and every other kind
 * treats it as a MediaExtractor.
 */
package unnamed;

import android.media.MediaExtractor;
import android.media.MediaPlayer;

public final class MediaCallbackHandler
    implements SuspendFunction
{
    public final int kind;
    public final EngineDownloadedMediaFile callback;

    public MediaCallbackHandler(EngineDownloadedMediaFile mediaFile, int kind)
    {
        this.kind = kind;
        this.callback = mediaFile;
    }

    @Override
    public final Object invoke(Object argument)
    {
        int i = this.kind;
        EngineDownloadedMediaFile callback = this.callback;
        switch (i)
        {
            case 0:
                return VideoPlaybackManager.setPlayerSourceFromMedia(callback, (MediaPlayer) argument);
            // An argument of the wrong type for the kind throws ClassCastException.
            default:
                return VideoPlaybackManager.setExtractorSourceFromMedia(callback, (MediaExtractor) argument);
        }
    }
}

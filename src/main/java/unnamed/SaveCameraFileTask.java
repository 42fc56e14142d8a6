/*
 * Coroutine body that stores bytes downloaded from a camera. It writes them to a hidden part file
 * in the helper's primary directory. Then it either renames that file onto the target, or discards
 * it and keeps a target that already exists. Either way it records identity and orientation for
 * the target and returns the helper's media info. create copies every field into a fresh instance
 * with a new continuation, and invoke runs that copy.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveCameraFileTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ConsoleHelper storage;
    public final int fileType;
    public final PtpObjectInfo destination;
    public final boolean isTemporary;
    public final byte[] data;
    public final boolean finalizeOnly;
    public final String sourceName;
    public final Integer orientation;

    public SaveCameraFileTask(ConsoleHelper storage, int fileType, PtpObjectInfo destination, boolean isTemporary, byte[] data, boolean finalizeOnly, String sourceName, Integer orientation, Continuation continuation) {
        // Arity 2 matches Function2: a coroutine scope and a continuation.
        super(2, continuation);
        this.storage = storage;
        this.fileType = fileType;
        this.destination = destination;
        this.isTemporary = isTemporary;
        this.data = data;
        this.finalizeOnly = finalizeOnly;
        this.sourceName = sourceName;
        this.orientation = orientation;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        // Each call gets its own instance, so runs never share state through this object.
        return new SaveCameraFileTask(this.storage, this.fileType, this.destination, this.isTemporary, this.data, this.finalizeOnly, this.sourceName, this.orientation, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveCameraFileTask) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            CoroutineUtils.throwOnFailure(obj);
            ConsoleHelper helper = this.storage;
            File primary = (File) helper.primary;
            // The directory must exist before the part file can be opened; the return value is
            // ignored, so an existing directory is fine.
            primary.mkdirs();
            File file = helper.buildMediaFile(this.fileType, destination, isTemporary);
            // The data is written to a hidden ".part" file first and renamed once complete.
            File partialFile = new File(primary, "." + file.getName() + ".part");
            byte[] data = this.data;
            FileOutputStream fileOutputStream = new FileOutputStream(partialFile);
            try {
                fileOutputStream.write(data);
            } catch (Throwable th) {
                // The stream is closed without masking the write failure, which is then rethrown.
                CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            // The stream is closed before the rename, so the part file is complete when it moves.
            fileOutputStream.close();
            Integer num = orientation;
            boolean finalizeOnly = this.finalizeOnly;
            // Without finalizeOnly, an existing target wins and the new bytes are discarded below.
            if (finalizeOnly || !file.exists()) {
                if (finalizeOnly) {
                    // With finalizeOnly, the target comes from uniqueMediaFile rather than the
                    // built name, and the rename runs even if the built file exists.
                    file = helper.uniqueMediaFile(file);
                }
                // renameTo reports failure only by returning false, so that case is handled here
                // by deleting the part file.
                if (!partialFile.renameTo(file)) {
                    partialFile.delete();
                    Logger2.report("Unable to finalize downloaded camera file");
                    return null;
                }
                // The size is read from the renamed file, so it reflects the bytes just written.
                long fileSize = file.length();
                String sourceName = this.sourceName;
                boolean isTemporary = this.isTemporary;
                helper.saveMediaIdentity(file, this.fileType, destination, fileSize, sourceName, isTemporary);
                helper.saveMediaOrientation(file, num);
                return helper.buildMediaInfo(file);
            }
            // Metadata is still saved, but with the length of the file already on disk, not of
            // this download.
            partialFile.delete();
            long fileSize = file.length();
            String sourceName = this.sourceName;
            boolean isTemporary = this.isTemporary;
            helper.saveMediaIdentity(file, this.fileType, destination, fileSize, sourceName, isTemporary);
            helper.saveMediaOrientation(file, num);
            return helper.buildMediaInfo(file);
        } catch (Throwable th2) {
            // The helper always throws, so this throw only satisfies Java's return rules; the
            // original throwable propagates unchanged.
            throw rethrowUnchecked(th2);
        }
    }

    // Lets checked exceptions pass through a method that does not declare them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred at the call site and the cast is erased, so nothing is checked at run
        // time.
        throw (T) thrown;
    }
}

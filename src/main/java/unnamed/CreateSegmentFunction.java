/*
 * Function reference that creates a semaphore segment from a numeric id and the previous segment,
 * shared through the single static instance.
 */
package unnamed;

public final class CreateSegmentFunction extends FunctionReferenceBase implements TwoArgFunction {
    /**
     * Arity 2, bound to SemaphoreFunctions.createSegment by its name and JVM signature.
     */
    public static final CreateSegmentFunction instance = new CreateSegmentFunction(2, SemaphoreFunctions.class, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1);

    @Override
    public final Object invoke(Object obj, Object obj2) {
        long id = ((Number) obj).longValue();
        SemaphoreSegment prev = (SemaphoreSegment) obj2;
        int i = SemaphoreFunctions.segmentSize;
        // The new segment is linked to prev, with 0 passed as the third argument.
        return new SemaphoreSegment(id, prev, 0);
    }

    public CreateSegmentFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}

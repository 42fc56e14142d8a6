package unnamed;

/** The handle that links a child to its parent job. */
public interface ParentHandle extends ParentJob {
}

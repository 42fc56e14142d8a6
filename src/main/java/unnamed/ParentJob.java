package unnamed;

import kotlinx.coroutines.Job;

/** The link from a child to its parent job, which a child's failure can cancel. */
public interface ParentJob {
   boolean isCancelledBy(Throwable cause);

   Job getParent();
}

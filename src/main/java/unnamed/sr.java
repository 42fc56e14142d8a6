package unnamed;

/**
 * A continuation handed to a dispatcher: j is the continuation it resumes, l what its context
 * installs on the resuming thread.
 */
public class sr implements ko {
    public final ko j;
    public final Object l;

    public sr(ko j, Object l) {
        this.j = j;
        this.l = l;
    }

    @Override
    public qo getContext() {
        return j.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        j.resumeWith(result);
    }
}

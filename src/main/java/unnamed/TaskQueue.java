package unnamed;

/**
 * A queue of work kept for a client: the back events a host queues for a callback (enqueue), a
 * client connection's pending calls run in order (processQueue), and tasks posted to run later by
 * index (runTask). client is the connection the queue serves; it is told to disconnect when its
 * account is signed out. Each kind of queue supplies the three steps.
 */
public abstract class TaskQueue {
    public ConnectionListener client;

    public abstract void enqueue(Event event);

    public abstract void processQueue();

    public abstract void runTask(int index);
}

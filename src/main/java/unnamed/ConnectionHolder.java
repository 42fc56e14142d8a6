package unnamed;

import java.io.Serializable;

/**
 * A mutable reference to one value, shared between a suspend function and the lambdas it starts.
 * Its callers also read and write the value as job and as connection.
 */
public final class ConnectionHolder implements Serializable {
   public Object value;

   public final Object getJob() {
      return this.value;
   }

   public final void setJob(Object job) {
      this.value = job;
   }

   public final Object getConnection() {
      return this.value;
   }

   public final void setConnection(Object connection) {
      this.value = connection;
   }
}

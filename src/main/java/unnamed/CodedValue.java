/*
 * Base class that gives each subclass an integer code, fixed when it is constructed.
 */
package unnamed;

public abstract class CodedValue {
   public final int code;

   public CodedValue(int code) {
      this.code = code;
   }
}

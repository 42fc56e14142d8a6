package unnamed;

/** The shared default value of ConstantsHolder. */
public final class DefaultConstant {
   public static final DefaultConstant INSTANCE = new DefaultConstant();
}

/*
 * Exposes DefaultConstant.INSTANCE as an implicitly static final interface constant.
 */
package unnamed;

public interface ConstantsHolder {

	DefaultConstant defaultValue = DefaultConstant.INSTANCE;
}

package unnamed;

/** A coroutine context of the compiled-in coroutine code: l looks an element up by its key. */
public interface qo {
    Object l(Object key);
}

package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A field's protobuf tag and integer encoding.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Duration2 {
    int tag();

    IntEncoding intEncoding() default IntEncoding.DEFAULT;
}

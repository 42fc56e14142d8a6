package unnamed;

import kotlin.jvm.internal.ReflectionFactory;

/** The reflection factory used when kotlin-reflect is absent: Kotlin's own plain factory. */
public class BaseReflectionFactory extends ReflectionFactory {
}

package zenmefen.runtime.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Kept in the class file only, where RefinableMethodsInvocationChecker reads it.
 */
@Target(ElementType.METHOD)
public @interface Refinable
{
}

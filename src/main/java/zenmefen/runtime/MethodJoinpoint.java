/*
 * Carries a trapped call's receiver, argument types and values. On invoke it finds the declared
 * method named ORIGINAL_PREFIX plus the method name in the declaring class and runs it
 * reflectively, so the call reaches the body that was kept before the trap replaced it.
 */
package zenmefen.runtime;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The joinpoint that a trap builds for a call of a transformed method.
 */
public class MethodJoinpoint extends ZenmefenMethod
{
  /**
   * The prefix of the copy that keeps a transformed method's original body.
   */
  public static final String ORIGINAL_PREFIX = "_Zenmefen_original_";

  private final Class declaringClass;

  private final String methodName;

  public MethodJoinpoint(Object calledObject, Class declaringClass, String methodName,
      Class[] argumentTypes, Object[] arguments)
  {
    super(calledObject, argumentTypes, arguments);
    this.declaringClass = declaringClass;
    this.methodName = methodName;
  }

  /**
   * Runs the original body on the called object and returns its result, throwing what it throws.
   */
  public Object invoke() throws Throwable
  {
    Method original =
      declaringClass.getDeclaredMethod(ORIGINAL_PREFIX + methodName, getArgumentTypes());
    // The copy has the same modifiers as the method it was copied from, which may deny reflective
    // access from this package.
    original.setAccessible(true);
    try
    {
      return original.invoke(getCalledObject(), getArgumentsArray());
    }
    catch (InvocationTargetException ex)
    {
      // Unwraps the reflective wrapper so that callers of the trapped method see the exception the
      // body itself threw.
      throw ex.getCause();
    }
  }
}

/*
 * Holds the receiver, argument types and argument values of one call exactly as the constructor
 * received them, with no copying, so the getters return those same arrays.
 */
package zenmefen.runtime;

/**
 * A method call as advices see it.
 */
public class ZenmefenMethod
{
  private final Object calledObject;

  private final Class[] argumentTypes;

  private final Object[] arguments;

  public ZenmefenMethod(Object calledObject, Class[] argumentTypes, Object[] arguments)
  {
    this.calledObject = calledObject;
    this.argumentTypes = argumentTypes;
    this.arguments = arguments;
  }

  /**
   * The object the method is called on, null in a static method.
   */
  public Object getCalledObject()
  {
    return calledObject;
  }

  public Object[] getArgumentsArray()
  {
    return arguments;
  }

  public Class[] getArgumentTypes()
  {
    return argumentTypes;
  }
}

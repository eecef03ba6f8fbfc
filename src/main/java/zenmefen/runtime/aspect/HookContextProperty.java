/*
 * Records six flags that tell which parts of a joinpoint an aspect's advices reach, and prints
 * them as a constructor expression for generated code. Only three flags have getters; the other
 * three can be read back only through toSourceCode.
 */
package zenmefen.runtime.aspect;

/**
 * Which parts of the joinpoint's context an aspect's advices use.
 */
public class HookContextProperty
{
  private final boolean reflectiveArgs;

  private final boolean directArgsArray;

  private final boolean directCalledObject;

  private final boolean directCalledMethod;

  private final boolean reflectiveCalledObject;

  private final boolean nonEmptyProceed;

  public HookContextProperty(boolean reflectiveArgs, boolean directArgsArray,
      boolean directCalledObject, boolean directCalledMethod, boolean reflectiveCalledObject,
      boolean nonEmptyProceed)
  {
    this.reflectiveArgs = reflectiveArgs;
    this.directArgsArray = directArgsArray;
    this.directCalledObject = directCalledObject;
    this.directCalledMethod = directCalledMethod;
    this.reflectiveCalledObject = reflectiveCalledObject;
    this.nonEmptyProceed = nonEmptyProceed;
  }

  public boolean isDirectArgsArray()
  {
    return directArgsArray;
  }

  public boolean isDirectCalledObject()
  {
    return directCalledObject;
  }

  public boolean isDirectCalledMethod()
  {
    return directCalledMethod;
  }

  /**
   * The Java expression that builds the same property.
   */
  public String toSourceCode()
  {
    // The flags appear in constructor order, so evaluating the string rebuilds an equal property.
    // For example, all false except nonEmptyProceed gives "...(false, false, false, false, false,
    // true)".
    return "new zenmefen.runtime.aspect.HookContextProperty(" + reflectiveArgs + ", "
      + directArgsArray + ", " + directCalledObject + ", " + directCalledMethod + ", "
      + reflectiveCalledObject + ", " + nonEmptyProceed + ")";
  }
}

/*
 * Refuses any class whose fully qualified name starts with a platform or framework package prefix;
 * one shared instance serves all callers.
 */
package zenmefen.runtime.hotswap;

/**
 * Tells which types may be transformed.
 */
public class TransformClassChecker
{
  private static final TransformClassChecker singleton = new TransformClassChecker();

  /**
   * The packages of the Java platform and of the framework itself.
   */
  private static final String[] ILLEGAL_PREFIXES = { "java.", "javax.", "sun.", "zenmefen." };

  public static TransformClassChecker getSingleton()
  {
    return singleton;
  }

  /**
   * Returns null for a type that must not be transformed, else its name.
   */
  public String checkValidType(String classname)
  {
    for (int i = 0; i < ILLEGAL_PREFIXES.length; i++)
    {
      // A plain prefix test on the dotted name: "java.util.ArrayList" is refused, while
      // "javafoo.X" passes because each prefix ends in a dot.
      if (classname.startsWith(ILLEGAL_PREFIXES[i]))
      {
        return null;
      }
    }
    return classname;
  }
}

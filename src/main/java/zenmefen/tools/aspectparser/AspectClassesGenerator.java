/*
 * Builds a helper method name by appending the class name with dots and dollar signs turned into
 * underscores, so "a.B$C" gives "_Zenmefen_getLocalHookContextProperty_a_B_C".
 */
package zenmefen.tools.aspectparser;

public class AspectClassesGenerator
{
  /**
   * The name of the helper that an aspect class declares for its own context property.
   */
  public static String getMethodNameForLocalHookContextProperty(String classname)
  {
    return "_Zenmefen_getLocalHookContextProperty_" + classname.replace('.', '_').replace('$', '_');
  }
}

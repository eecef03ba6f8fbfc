/*
 * Fixes the line end of generated source as a bare line feed on every platform.
 */
package zenmefen.util.generators;

public class JavaGenerator
{
  /**
   * The line end of generated source.
   */
  public static final String NEWLINE = "\n";
}

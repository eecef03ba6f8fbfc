/*
 * Holds a parsed class's name and superclass name, and derives the source file name and the short
 * superclass name from them.
 */
package zenmefen.tools.jascoparser;

/**
 * The parsed model of a Java class.
 */
public class PJavaClass
{
  private String name;

  private String superClass;

  public String getName()
  {
    return name;
  }

  public void setName(String aName)
  {
    name = aName;
  }

  public void setSuperClass(String aSuperClass)
  {
    superClass = aSuperClass;
  }

  /**
   * The superclass's name without its package, null when there is none.
   */
  public String getSuperClassSimple()
  {
    if (superClass == null)
    {
      return null;
    }
    // lastIndexOf returns -1 when there is no dot, so "aspects.Base" gives "Base" and "Base" stays
    // "Base".
    return superClass.substring(superClass.lastIndexOf('.') + 1);
  }

  public String getSourceName()
  {
    return getName() + ".java";
  }
}

/*
 * Parsed aspect built on the Java class model: the aspect name is held as the class name, the
 * extended aspect as the superclass, and its cutpoints are kept in their own collection.
 */
package zenmefen.tools.aspectparser;

import zenmefen.tools.jascoparser.PJavaClass;

public class PAspect extends PJavaClass
{

  private PCutpoints cutpoints = new PCutpoints();

  PAspect()
  {
    super( );
  }

  @Override
  public String getSourceName()
  {
    // An aspect named Logging gives the source name Logging.asp.
    return getName() + ".asp";
  }

  public void setAspectName( String aAspectName )
  {
    setName( aAspectName );
  }

  public String getAspectName()
  {
    return getName();
  }

	public void setExtendingAspectName( String aAspectName ){
		setSuperClass( aAspectName );
	}

  public String getExtendingAspectName()
  {
    return getSuperClassSimple();
  }


  public void addCutpoint( PCutpoint aCutpoint )
  {
    cutpoints.addCutpoint( aCutpoint );
  }


  public PCutpoints getCutpoints()
  {
    return this.cutpoints;
  }


  public void outprint()
  {
  }
}

/*
 * Turns a named class into a marked bean with Javassist and writes it back to the output
 * directory. transformBean adds the classpath to the shared class loader and loads the class. It
 * stops if the class already carries the marker or fails the type check; otherwise it runs a
 * method accumulator and pre-transformer, inserts traps, marks the class through makeZenmeFenBean
 * and writes it. The global Options temp dir and hook flag are changed for the run and restored on
 * every exit, and generated temp files are unregistered.
 */
package zenmefen.tools;

import zenmefen.options.Options;
import zenmefen.runtime.hotswap.ZenmeFenClassLoader;
import zenmefen.runtime.hotswap.TransformClassChecker;
import zenmefen.runtime.transform.ClassPreTransformer;
import zenmefen.runtime.transform.GeneratedFileManager;
import zenmefen.runtime.transform.ZenmeFenClassTransformer;
import zenmefen.runtime.transform.MethodAccumulator;
import zenmefen.util.logging.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javassist.CtClass;
import javassist.CtField;
import javassist.NotFoundException;

/**
 *   Transforms a class into a ZenmeFen Bean: inserts the traps and marks the
 *   class with the ZenmeFen Bean interface and field, then writes it to the
 *   output directory.
 */
public class BeanTransformerJavassist
{
  /**
   * Fully qualified name of the marker interface that makeZenmeFenBean adds and isAZenmefenBean
   * looks for.
   */
  public static final String ZENMEFEN_BEAN_INT  = "zenmefen.runtime.ZenmeFenBean";

  /**
   * Name of the marker field added next to the interface; either marker alone is enough for
   * isAZenmefenBean to return true.
   */
  public static final String ZENMEFEN_BEAN_FIELD  = "_ZenmeFen_isAJAsCoBean";

    /**
     *  Check whether this is a bean.
     */
  public static boolean isAZenmefenBean( CtClass theClass )
  {
    // Any failure while reading the interfaces is swallowed, so the field check below still runs.
    try
    {
      CtClass[] interfaces = theClass.getInterfaces();


      for ( int i = 0; i < interfaces.length; i++ )
      {
        if ( interfaces[ i ].getName().equals( BeanTransformerJavassist.ZENMEFEN_BEAN_INT ) )
          return true;
      }
    }
    catch ( Exception e )
    {
    }


    try
    {
      // getField throws NotFoundException when no field of that name is found, and that is turned
      // into false.
      theClass.getField( BeanTransformerJavassist.ZENMEFEN_BEAN_FIELD );
      return true;
    }
    catch ( NotFoundException e )
    {
      return false;
    }
  }


  /**
   * Overridable hook that returns the shared type checker used by transformBean.
   */
  protected TransformClassChecker getTransformChecker()
  {
    return TransformClassChecker.getSingleton();
  }


  public void transformBean( String classname,
        Vector theexcludedmethods )
  {
    // The current temp dir and hook flag are saved so every exit path can restore them; during the
    // run, generated files go to the output dir and hook transformation is forced on.
    File tmpDir = Options.getTempDir();
    Options.setTempDir( new File( Options.getOutputDir() ) );
    boolean hooks = Options.transformHooks();
    Options.setTransformHooks( true );
    try
    {


      // Entries from Options are added to the shared loader before loading, so the target class
      // and the classes it refers to can be resolved.
      ZenmeFenClassLoader.getSingleton().appendListToClassPath( 
                   Options.getClassPath() ); 

      CtClass clz = ZenmeFenClassLoader.getSingleton().loadClass(classname);


      // Already marked classes are skipped, so running the tool twice on the same output does not
      // transform a class again.
      if ( BeanTransformerJavassist.isAZenmefenBean( clz ) )
      {
        Logger.getInstance().showOutput( "Transforming class failed, is already ZenmeFen bean: "
                    + classname );
				Options.setTempDir(tmpDir);
				Options.setTransformHooks(hooks);
				GeneratedFileManager.unregisterAllTempFiles();
        return;
      }

      // A null from checkValidType means the type may not be transformed.
      if ( getTransformChecker().checkValidType( clz.getName() ) == null )
      {
        Logger.getInstance().showOutput( "Transforming class failed, illegal type: "
                    + classname );
        Options.setTempDir(tmpDir);
	Options.setTransformHooks(hooks);
	GeneratedFileManager.unregisterAllTempFiles();
        return;
      }


      // The accumulator picks the methods to process and leaves out the excluded ones passed in;
      // its result then drives the pre-transformer.
      MethodAccumulator methodAcc = new MethodAccumulator(theexcludedmethods);
      methodAcc.setDebugString( "Preprocessing" );
      ClassPreTransformer preprocessor = new ClassPreTransformer();
      methodAcc.process( clz, clz.getName() );

      preprocessor.setProcessMethods( methodAcc.getResultingMethods() );

      boolean result = preprocessor.process( clz, clz.getName() );


      // A false result from preprocessing ends the run without inserting traps or writing
      // anything.
      if ( result == false )
      {
        Options.setTempDir(tmpDir);
	Options.setTransformHooks(hooks);
	GeneratedFileManager.unregisterAllTempFiles();
        return;
      }

			ZenmeFenClassTransformer transformer = new ZenmeFenClassTransformer( clz );
			// Traps are inserted using the system class loader, and the excluded methods are
			// passed a second time here.
			transformer.insertTrapsAtRuntime( theexcludedmethods, null, ClassLoader.getSystemClassLoader() );


      String dir = Options.getOutputDir();
      // Trailing separators are stripped before writeFile, e.g. on a system using / the value
      // out// becomes out.
      while ( dir.endsWith( File.separator ) )
      {
        dir = dir.substring( 0, dir.length() - 1 );
      }

      // The class is marked before writeFile so that the written file carries the marker and
      // isAZenmefenBean detects it on the next run.
      makeZenmeFenBean( clz );

      clz.writeFile( dir );
    }
    catch ( NotFoundException ex )
    {
      // A missing class or jar is reported as a warning, while I/O and other failures are reported
      // as errors.
      Logger.getInstance().showWarning( "Transforming class failed, no class def or jar found error: " + ex.getMessage() );
    }
    catch ( IOException ex )
    {
      Logger.getInstance().showError( "Transforming class failed, reading/writing class failed: "
                  + classname );
      Logger.getInstance().showError( ex );
    }
    catch ( Exception ex )
    {
      Logger.getInstance().showError( "Transforming class failed: "
                  + classname );
      Logger.getInstance().showError( ex );
    }
    finally
    {
	    // This also runs after the early returns, so the saved settings are restored and temp
	    // files unregistered on every path.
	    Options.setTempDir(tmpDir);
	    Options.setTransformHooks(hooks);
			GeneratedFileManager.unregisterAllTempFiles();
    }
  }


  /**
   * Adds the marker interface and a field of that interface type to the target; any failure is
   * only logged, and the class keeps whatever was added before it.
   */
  protected void makeZenmeFenBean( CtClass target )
  {
    try
    {
      CtClass clz =
        ZenmeFenClassLoader.getSingleton().
          loadClass( BeanTransformerJavassist.ZENMEFEN_BEAN_INT );

      target.addInterface( clz );

      CtField field =
        new CtField( clz,
                BeanTransformerJavassist.ZENMEFEN_BEAN_FIELD, target );
      target.addField( field );
    }
    catch ( Exception ex )
    {
      Logger.getInstance().showError( ex );
    }
  }


}

/*
 * Works out which context properties an advice class needs by scanning the bytecode of its methods
 * with Javassist expression editors, then rewrites a generated accessor to return them.
 * setProperty takes the editor's main class, calls computeContextProperty and sets the body of
 * _Zenmefen_getHookContextPropertyForAdvice to a call that passes the result as source code.
 * computeContextProperty runs four editors over each ordinary method. Each editor only records
 * whether it saw a matching call, and their flags are combined with three flags copied from the
 * given property.
 */
package zenmefen.tools.aspectparser;

import zenmefen.runtime.aspect.HookContextProperty;
import zenmefen.util.generators.JavaGenerator;
import zenmefen.util.logging.Logger;

import java.util.Vector;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.MethodCall;

/**
 * This class and subclasses determine for a given classfile, which context
 * properties need to be set.
 */
public class ContextPropertySetter
{
  /**
   * Supplies the main class being edited and loads classes by name for the editors.
   */
  private ClassFileEditor editor;

  public ContextPropertySetter(ClassFileEditor editor)
  {
    this.editor = editor;
  }

  public ClassFileEditor getEditor()
  {
    return editor;
  }

  /**
   * Replaces the body of _Zenmefen_getHookContextPropertyForAdvice with a single return that passes
   * $1 and the computed property to a helper named after the class. Throws if that method is not
   * declared.
   */
  public void setProperty(HookContextProperty original) throws Exception
  {
    CtClass clz = getEditor().getMainClass();

    getEditor().loadClass("java.lang.Object");
    CtMethod method =
      clz.getDeclaredMethod("_Zenmefen_getHookContextPropertyForAdvice");
    
    HookContextProperty result = computeContextProperty(clz, original);
    
    // The result is a single statement of the form return H($1, P); where H is the helper name
    // built from the class name and P is the computed property's source form.
    String code = "return " + AspectClassesGenerator.getMethodNameForLocalHookContextProperty(clz.getName()) + "($1, " + result.toSourceCode() + ");" + JavaGenerator.NEWLINE;
    
    method.setBody(code);
  }
  
  /**
   * Sets the public flag on every declared field and method while keeping their other modifiers,
   * e.g. a private static field becomes public static.
   */
  protected void makeEverythingPublic(CtClass clazz) throws Exception
  {
    CtField[] fields = clazz.getDeclaredFields();
    
    for (int i = 0; i < fields.length; i++)
    {
      CtField field = fields[i];
      int modifiers = field.getModifiers();
      modifiers = Modifier.setPublic(modifiers);
      field.setModifiers(modifiers);
    }
    
    CtMethod[] methods = clazz.getDeclaredMethods();
    
    for (int i = 0; i < methods.length; i++)
    {
      CtMethod method = methods[i];
      int modifiers = method.getModifiers();
      modifiers = Modifier.setPublic(modifiers);
      method.setModifiers(modifiers);
    }
  }
  
  public HookContextProperty
   computeContextProperty(CtClass clz, HookContextProperty prop) throws Exception
  {
    ReflCalledObjectExpressionEditor reflcalledObject =
       new ReflCalledObjectExpressionEditor();
  
    NonEmptyProceedExpressionEditor proceed =
       new NonEmptyProceedExpressionEditor();
    
    ReflArgsExpressionEditor reflargs =
       new ReflArgsExpressionEditor();
    ReflInvokeExpressionEditor reflinvoke =
       new ReflInvokeExpressionEditor();
    
    // Only methods declared in clz are scanned; inherited ones are not.
    CtMethod[] methods = clz.getDeclaredMethods();
    
    for (int i = 0; i < methods.length; i++)
    {
      // Generated _Zenmefen_ methods and proceed itself are skipped, so their own calls do not set
      // any flags.
      if (! (methods[i].getName().startsWith("_Zenmefen_") ||
            methods[i].getName().equals("proceed")))
      {
	// instrument is used only to visit each call; none of the editors replaces an expression, so
	// the bytecode is left as it was.
	methods[i].instrument(reflcalledObject);
	methods[i].instrument(proceed);
        methods[i].instrument(reflargs);
        methods[i].instrument(reflinvoke);
      }
    }
    
    // Example: a method that calls getArgumentTypes gives true in the first slot, and a call to a
    // proceed that takes parameters sets the last slot. The second to fourth slots are copied
    // unchanged from prop.
    return new HookContextProperty(
       reflargs.getFound() || reflinvoke.getFound(), 
       prop.isDirectArgsArray(), 
       prop.isDirectCalledObject(), 
       prop.isDirectCalledMethod(), 
       reflcalledObject.getFound() || reflinvoke.getFound(), 
       proceed.getFound());
  }
  
  // Editors for different types of context property
  
  class MyExpressionEditor extends ExprEditor
  {
    /**
     * Starts false and only ever turns true, so one matching call in any scanned method is enough.
     */
    protected boolean found = false;
    
    public boolean getFound()
    {
      return found;
    }
  }
  
  class ReflArgsExpressionEditor extends MyExpressionEditor
  {
    public void edit(MethodCall m) throws CannotCompileException
    {
      try
      {
        // getMethod resolves the callee; if it cannot be resolved, the error is logged and the
        // call counts as no match.
        CtMethod method = m.getMethod();
        
        // if is a call to zenmefen.runtime.ZenmefenMethod.getArgumentsArray
        if (method.getDeclaringClass().getName().equals("zenmefen.runtime.ZenmefenMethod") &&
            (method.getName().equals("getArgumentsArray")))
        {
          found = true;
        }
        
        // if is a call to zenmefen.runtime.ZenmefenMethod.getArgumentTypes
        if (method.getDeclaringClass().getName().equals("zenmefen.runtime.ZenmefenMethod") &&
            (method.getName().equals("getArgumentTypes")))
        {
          found = true;
        }
      }
      catch (Exception ex)
      {
        Logger.getInstance().showFullError(ex);
      }
    }
  }
  
  class ReflCalledObjectExpressionEditor extends MyExpressionEditor
  {
    public void edit(MethodCall m) throws CannotCompileException
    {
      try
      {
        CtMethod method = m.getMethod();
        
        // if is a call to zenmefen.runtime.ZenmefenMethod.getCalledObject
        if (method.getDeclaringClass().getName().equals("zenmefen.runtime.ZenmefenMethod") &&
            (method.getName().equals("getCalledObject")))
        {
          found = true;
        }
      }
      catch (Exception ex)
      {
        Logger.getInstance().showFullError(ex);
      }
    }
  }

  class CalledMethodExpressionEditor extends MyExpressionEditor
  {
    public void edit(FieldAccess m) throws CannotCompileException
    {
      // Matches by field name only, whatever class declares a field named calledmethod.
      if (m.getFieldName().equals("calledmethod"))
      {
	found = true;
      }
    }
  }
  
  class NonEmptyProceedExpressionEditor extends MyExpressionEditor
  {
    public void edit(MethodCall m) throws CannotCompileException
    {
      try
      {
        CtMethod method = m.getMethod();
        
        // Only a proceed with parameters counts. A proceed without parameters does not.
        if (method.getName().equals("proceed") &&
            (method.getParameterTypes().length > 0))
        {
          found = true;
        }
      }
      catch (Exception ex)
      {
        // cannot find method, and exception is thrown
        Logger.getInstance().showFullError(ex);
      }
    }
  }

    
  class ReflInvokeExpressionEditor extends MyExpressionEditor
  {
    /**
     * Type of the joinpoint class; if loading it fails, the error is logged and this stays null.
     */
    private CtClass methodjp;
    
    ReflInvokeExpressionEditor() {
      try {
	methodjp = getEditor().loadClass("zenmefen.runtime.MethodJoinpoint");
      } catch (NotFoundException ex)
      {
	Logger.getInstance().showFullError(ex);
      }
    }
    
    public void edit(MethodCall m) throws CannotCompileException
    {
      try
      {
	CtMethod method = m.getMethod();
	
	// Counts any method whose name starts with invoke and is declared on MethodJoinpoint or a
	// subtype of it.
	if (method.getName().startsWith("invoke") &&
	    method.getDeclaringClass().subtypeOf(methodjp))
	{
	  found = true;
	}
      }
      catch (Exception ex)
      {
	// cannot find method, and exception is thrown
	Logger.getInstance().showFullError(ex);
      }
    }
  }
    

  class DirectArgsExpressionEditor extends MyExpressionEditor
  {
    /**
     * Field names that count as direct argument accesses; a match on the name alone sets found.
     */
    private final Vector args;
    
    public DirectArgsExpressionEditor(Vector args)
    {
      super();
      this.args = args;
    }
    
    public void edit(FieldAccess m) throws CannotCompileException
    {
      if (args.contains(m.getFieldName()))
      {
        found = true;
      }
    }
  }
  
  class DirectCalledObjectExpressionEditor extends MyExpressionEditor
  {
    public void edit(FieldAccess m) throws CannotCompileException
    {
      // Like the other field editors, this matches on the name only, whatever the owning class.
      if (m.getFieldName().equals("calledobject"))
      {
        found = true;
      }
    }
  }
}

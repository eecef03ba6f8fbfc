/*
 * Reports the first method of a class that calls a method annotated Refinable without itself being
 * annotated Advice. The class is loaded from a private class pool that the constructor builds from
 * the system path, the configured classpath and the save directory. check walks the methods and,
 * for each one, uses an annotation lookup and a call editor.
 */
package zenmefen.tools.aspectparser;

import zenmefen.options.Options;
import zenmefen.util.logging.Logger;

import java.util.Iterator;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.annotation.Annotation;
import javassist.expr.ExprEditor;
import javassist.expr.MethodCall;

/**
 * 
 * checks for invocations of refinable methods outside of advices
 *
 */

public class RefinableMethodsInvocationChecker
{
    /**
     * A pool with no parent, so only the paths added in initPool are searched.
     */
    private final ClassPool pool = new ClassPool(null);
    private final String classname;
    
    public RefinableMethodsInvocationChecker(String classname, String saveDir)
    {
        try {
            // If setting up the pool fails, the error is logged and the checker is still built;
            // check may then fail to find the class.
            initPool(saveDir);
        } catch (NotFoundException e) {
            Logger.getInstance().showError(e);
        }
        
        this.classname = classname;
        
    }
    
    private void initPool(String saveDir) throws NotFoundException
    {
        pool.appendSystemPath();
        Iterator i = Options.getClassPathVector().iterator();
        while (i.hasNext()) {
         String s = (String)i.next();
         try {
             // Each bad entry is logged and skipped, so the remaining entries are still added.
             pool.appendClassPath(s);
         } catch (NotFoundException e) {
             Logger.getInstance().showError(e);
         }
        }
        // insertClassPath puts saveDir at the front, so classes there are found before copies on
        // the other paths.
        pool.insertClassPath(saveDir);
    }
    
    public String check() throws NotFoundException
    {
        CtClass clz = pool.get(classname);
        
        CtMethod[] methods = clz.getMethods();
        
        for (int i = 0; i < methods.length; i++)
        {
            // Returns the first offending method name in the order getMethods gives them, or null
            // when no method qualifies.
            if (!isAdvice(methods[i]) && hasInvocation(methods[i]))
            {
                return methods[i].getName();
            }
        }
        
        return null;
    }
    
    private boolean isAdvice(CtMethod method)
    {
        return hasAnnotation(method, "zenmefen.runtime.aspect.annotation.Advice");
    }
    
    private boolean hasInvocation(CtMethod method) 
    {
        CallEditor editor = new CallEditor();
        
        try {
            method.instrument(editor);
        } catch (CannotCompileException e) {
            Logger.getInstance().showError(e);
        }
        
        if (editor.getResult())
        {
            return true;
        }
        
        return false;
    }
    
    private boolean hasAnnotation(CtMethod method, String name) 
    {
        // Prints each inspected method name to standard output, and also prints the annotation
        // name on a match.
        System.out.println(method.getName());

        // Only RuntimeInvisibleAnnotations is read, which holds annotations kept in the class file
        // but not visible at runtime; annotations with runtime retention are not seen here.
        AnnotationsAttribute annot = (AnnotationsAttribute)
        method.getMethodInfo().getAttribute("RuntimeInvisibleAnnotations");

        if (annot == null)
        {
            return false;
        }

        Annotation[] annotations = annot.getAnnotations();

        if (annotations == null)
        {
            return false;
        }

        for (int i = 0; i < annotations.length; i++)
        {
            if (annotations[i].getTypeName().equals(name))
            {
                System.out.println(name);
                return true;
            }
        }

        return false;
    }
    
    class CallEditor extends ExprEditor
    {
        private boolean result = false;
        
        public void edit(MethodCall m) throws CannotCompileException
        {
            try {
                
                // A single call to any method carrying Refinable sets result; a callee that cannot
                // be resolved is logged and skipped.
                if (hasAnnotation(m.getMethod(), 
                                  "zenmefen.runtime.aspect.annotation.Refinable"))
                {
                    result = true;
                }
                
            } catch (NotFoundException e) {
                Logger.getInstance().showError(e);
            }
        }
        
        public boolean getResult()
        {
            return result;
        }
    }
}

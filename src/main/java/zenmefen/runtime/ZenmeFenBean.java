package zenmefen.runtime;

/**
 * Marks a class that has been transformed into a ZenmeFen bean.
 */
public interface ZenmeFenBean
{
}

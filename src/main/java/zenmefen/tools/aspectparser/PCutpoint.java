package zenmefen.tools.aspectparser;

/**
 * One parsed cutpoint.
 */
public class PCutpoint
{
}

/*
 * Gives an implementing type a name, read through getName().
 */
package eu.limetri.api.model.aspect;

public interface HasName
{
    String getName();
}

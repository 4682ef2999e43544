/*
 * Declares no members; implementing it only marks a type.
 */
package eu.limetri.api.model.aspect;

public interface HasDescription
{
}

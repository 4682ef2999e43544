package eu.dalvorix.shared.model;

/**
 * An entity of the farm-management domain.
 */
public interface AgroEntity
{
}

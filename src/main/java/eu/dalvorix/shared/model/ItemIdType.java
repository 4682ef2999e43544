package eu.dalvorix.shared.model;

/**
 * Item id types. The name travels to the server as the id type of an item.
 */
public enum ItemIdType
{
    FRM,
    TSK
}

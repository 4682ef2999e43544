package eu.dalvorix.shared.model;

/**
 * Creates the URIs of items under one farm, e.g. "<farm>/TSK/12".
 */
public class AgroURIFactory
{
    private final AgroURI farm;

    public AgroURIFactory(AgroURI farm)
    {
        this.farm = farm;
    }

    public AgroURI createURI(ItemIdType itemIdType, String id)
    {
        return new AgroURI(farm + "/" + itemIdType.name() + "/" + id);
    }
}

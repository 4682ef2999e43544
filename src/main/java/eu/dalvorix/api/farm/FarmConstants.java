package eu.dalvorix.api.farm;

public class FarmConstants
{
    /**
     * The client model whose "URI" names the current farm.
     */
    public static final String ID_CURRENT_FARM = unique("currentFarm");

    public static String unique(String part)
    {
        return FarmConstants.class.getName() + '-' + part;
    }
}

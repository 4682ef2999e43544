package eu.dalvorix.shared.model;

public class Qualifier
{
    /**
     * Joins id and attribute name with a dot, e.g. "task1" and "date" give "task1.date".
     */
    public static String qualify(String id, String attributeName)
    {
        return id + '.' + attributeName;
    }
}

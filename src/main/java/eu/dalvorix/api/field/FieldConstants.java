/*
 * Builds the field-list command id as this class's full name, a dash and the part name.
 */
package eu.dalvorix.api.field;

public class FieldConstants
{
    public static final String CMD_PULL_FIELD_LIST = unique("pullFieldList");

    public static String unique(String part)
    {
        return FieldConstants.class.getName() + '-' + part;
    }
}

/*
 * Builds the crop-field command and model ids by prefixing each part with this class's full name
 * and a dash, so ids from different constant classes cannot collide.
 */
package eu.dalvorix.api.field;

public class CropFieldConstants
{
    public static final String CMD_PULL_CROPFIELD_LIST = unique("pullCropFieldList");
    public static final String ID_CURRENT_PRODUCTION_UNIT = unique("currentProductionUnit");

    public static String unique(String part)
    {
        return CropFieldConstants.class.getName() + '-' + part;
    }
}

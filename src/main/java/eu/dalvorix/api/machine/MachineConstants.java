/*
 * Builds command names unique to this class by prefixing its full class name, and passes attribute
 * qualification on to Qualifier.
 */
package eu.dalvorix.api.machine;

import eu.dalvorix.shared.model.Qualifier;

public class MachineConstants {
    
    /**
     * Resolves to "eu.dalvorix.api.machine.MachineConstants-pullVehicleList".
     */
    public static final String CMD_PULL_VEHICLE_LIST = unique( "pullVehicleList" );

    public static String unique(String part) {
        return MachineConstants.class.getName() + '-' + part;
    }

    public static String qualify(String id, String attributeName) {
        return Qualifier.qualify( id, attributeName );
    }
}

package kd.fi.er.business.trip.util;

import kd.fi.er.business.utils.ErStdConfig;

/** Flags of the trip synchronisation configuration: rows of er_tripsyncconfig (key, value). */
public class TripSyncConfigUtil {
    public static boolean getBoolean(String key) {
        return ErStdConfig.getBoolean("er_tripsyncconfig", key);
    }
}

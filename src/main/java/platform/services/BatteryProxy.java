/*
 * Interface to set battery status, plug state and level, and to read the level.
 */
package platform.services;

public interface BatteryProxy {

    void setStatus(int status, int plugged, int level);

    int getLevel();
}

// Stand-in for the Bukkit API's BlockState (called members only), not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Material getType();
    Location getLocation();
    int getX();
    int getY();
    int getZ();
}

// Stand-in for the Bukkit API's Block (called members only), not the real one.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {
    Material getType();
    BlockState getState();
    Location getLocation();
}

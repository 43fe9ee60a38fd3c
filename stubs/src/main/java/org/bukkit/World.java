// Stand-in for the Bukkit API's World (called members only), not the real one.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    Block getBlockAt(int x, int y, int z);
}

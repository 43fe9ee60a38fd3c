// Stand-in for the Bukkit API's Chest (called members only), not the real one.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface Chest extends BlockState, InventoryHolder {
}

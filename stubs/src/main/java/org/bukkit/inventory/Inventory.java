// Stand-in for the Bukkit API's Inventory (called members only), not the real one.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.ListIterator;

import org.bukkit.Location;

public interface Inventory extends Iterable<ItemStack> {
    InventoryHolder getHolder();
    Location getLocation();
    ItemStack[] getContents();
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ListIterator<ItemStack> iterator();
}

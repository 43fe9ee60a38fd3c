// Stand-in for the Bukkit API's DoubleChest (called members only), not the real one: the two halves of a double chest.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
    private final InventoryHolder left, right;

    public DoubleChest(InventoryHolder left, InventoryHolder right) {
        this.left = left;
        this.right = right;
    }

    public InventoryHolder getLeftSide() { return left; }
    public InventoryHolder getRightSide() { return right; }
    public Inventory getInventory() { return left.getInventory(); }
}

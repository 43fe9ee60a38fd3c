// Stand-in for the Bukkit API's InventoryOpenEvent (called members only), not the real one.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryOpenEvent {
    private final Inventory inventory;
    private final HumanEntity player;
    private boolean cancelled;

    /**
     * Bukkit builds this event from an InventoryView; here the inventory and player come directly.
     */
    public InventoryOpenEvent(Inventory inventory, HumanEntity player) {
        this.inventory = inventory;
        this.player = player;
    }

    public Inventory getInventory() { return inventory; }
    public HumanEntity getPlayer() { return player; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}

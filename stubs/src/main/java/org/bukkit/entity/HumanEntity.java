// Stand-in for the Bukkit API's HumanEntity, not the real one: what an inventory event names as its player.
package org.bukkit.entity;

public interface HumanEntity {
}

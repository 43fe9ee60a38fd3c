// Stand-in for the Bukkit API's ItemMeta, not the real one: the stand-in's items carry no meta data, so every meta is alike.
package org.bukkit.inventory.meta;

public interface ItemMeta {
}

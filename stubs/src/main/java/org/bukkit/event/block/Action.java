// Stand-in for the Bukkit API's Action (called members only), not the real one.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK
}

// Stand-in for the Bukkit API's OfflinePlayer (called members only), not the real one.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}

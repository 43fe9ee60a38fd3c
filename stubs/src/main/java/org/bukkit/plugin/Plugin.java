// Stand-in for the Bukkit API's Plugin (called members only), not the real one.
package org.bukkit.plugin;

import java.io.File;

public interface Plugin {
    File getDataFolder();
}

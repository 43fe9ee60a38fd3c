// Stand-in for the Towny plug-in, not the real one: it only keeps which player claimed which 16x16 chunk.
package com.palmergames.bukkit.towny;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.plugin.java.JavaPlugin;

public class Towny extends JavaPlugin {
    private final Map<List<Integer>, UUID> claims = new HashMap<List<Integer>, UUID>();

    /** The player claims the chunk holding block x, z. */
    public void claim(UUID owner, int x, int z) { claims.put(chunk(x, z), owner); }

    /** The claim's owner, or null where the chunk is unclaimed. */
    public UUID getOwner(int x, int z) { return claims.get(chunk(x, z)); }

    private static List<Integer> chunk(int x, int z) { return Arrays.asList(x >> 4, z >> 4); }
}

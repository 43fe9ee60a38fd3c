// Stand-in for Towny's PlayerCacheUtil (called members only), not the real one: SWITCH is allowed in an unclaimed chunk and to the claim's owner only.
package com.palmergames.bukkit.towny.utils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

import com.palmergames.bukkit.towny.Towny;
import com.palmergames.bukkit.towny.object.TownyPermission.ActionType;

public class PlayerCacheUtil {
    public static boolean getCachePermission(Player player, Location location, Material material, ActionType action) {
        Towny towny = (Towny) Bukkit.getServer().getPluginManager().getPlugin("Towny");
        UUID owner = towny.getOwner((int) Math.floor(location.getX()), (int) Math.floor(location.getZ()));
        return owner == null || owner.equals(player.getUniqueId());
    }
}

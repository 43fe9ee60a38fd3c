// Stand-in for the Bukkit API's Material, not the real one: air, the chest and a handful of items with their real max stack sizes.
package org.bukkit;

public enum Material {
    AIR(64), CHEST(64), STONE(64), COBBLESTONE(64), DIRT(64), OAK_LOG(64), IRON_INGOT(64), DIAMOND(64), BEDROCK(64),
    ENDER_PEARL(16), DIAMOND_SWORD(1);

    private final int maxStackSize;

    Material(int maxStackSize) { this.maxStackSize = maxStackSize; }

    public int getMaxStackSize() { return maxStackSize; }

    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}

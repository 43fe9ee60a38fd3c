// Stand-in for a Minecraft world, not the real one: one world in memory, where every block is air but the chests placed from the console.
package standin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class StandInWorld implements World {
    private final Map<List<Integer>, ChestBlock> chests = new HashMap<List<Integer>, ChestBlock>();

    public Block getBlockAt(int x, int y, int z) {
        ChestBlock chest = chests.get(Arrays.asList(x, y, z));
        return chest != null ? chest : new Spot(x, y, z);
    }

    /** Places a chest; next to a single chest (x or z one apart, same y) it joins it into a double chest. */
    public void placeChest(int x, int y, int z) {
        ChestBlock chest = new ChestBlock(x, y, z);
        if (chests.putIfAbsent(Arrays.asList(x, y, z), chest) != null)
            return;
        for (int[] side : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            ChestBlock next = chests.get(Arrays.asList(x + side[0], y, z + side[1]));
            if (next != null && next.partner == null) {
                next.partner = chest;
                chest.partner = next;
                return;
            }
        }
    }

    /** A block of air, which is its own state. */
    class Spot implements Block, BlockState {
        final int x, y, z;

        Spot(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        public Material getType() { return Material.AIR; }
        public BlockState getState() { return this; }
        public Location getLocation() { return new Location(StandInWorld.this, x, y, z); }
        public int getX() { return x; }
        public int getY() { return y; }
        public int getZ() { return z; }
    }

    /** A chest of 27 slots; with a partner it is one half of a double chest, the lower coordinate its left half. */
    class ChestBlock extends Spot implements Chest {
        final ItemStack[] slots = new ItemStack[27];
        ChestBlock partner;

        ChestBlock(int x, int y, int z) { super(x, y, z); }

        public Material getType() { return Material.CHEST; }

        public Inventory getInventory() {
            if (partner == null)
                return new ChestInventory(this, getLocation(), slots);
            ChestBlock left = x + z < partner.x + partner.z ? this : partner, right = left.partner;
            Location middle = new Location(StandInWorld.this, (left.x + right.x) / 2.0, y, (left.z + right.z) / 2.0);
            return new ChestInventory(new DoubleChest(left, right), middle, left.slots, right.slots);
        }
    }

    /** The slots of a chest, or of both halves of a double chest; a stack whose amount is set to 0 is gone. */
    static class ChestInventory implements Inventory {
        private final InventoryHolder holder;
        private final Location location;
        private final ItemStack[][] parts;

        ChestInventory(InventoryHolder holder, Location location, ItemStack[]... parts) {
            this.holder = holder;
            this.location = location;
            this.parts = parts;
        }

        public InventoryHolder getHolder() { return holder; }
        public Location getLocation() { return location; }

        public ItemStack[] getContents() {
            ItemStack[] contents = new ItemStack[parts.length * 27];
            for (int i = 0; i < contents.length; i++) {
                ItemStack[] part = parts[i / 27];
                if (part[i % 27] != null && part[i % 27].getAmount() <= 0)
                    part[i % 27] = null;
                contents[i] = part[i % 27];
            }
            return contents;
        }

        public ListIterator<ItemStack> iterator() { return Arrays.asList(getContents()).listIterator(); }

        /** Fills the stacks of the same item first, then empty slots, each up to its max stack size. */
        public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
            HashMap<Integer, ItemStack> leftOver = new HashMap<Integer, ItemStack>();
            for (int n = 0; n < items.length; n++) {
                ItemStack item = items[n];
                int amount = item.getAmount();
                for (boolean emptySlots : new boolean[] {false, true}) {
                    ItemStack[] contents = getContents();
                    for (int i = 0; i < contents.length && amount > 0; i++) {
                        ItemStack stack = contents[i];
                        if (emptySlots && stack == null) {
                            stack = new ItemStack(item.getType(), 0);
                            stack.setItemMeta(item.getItemMeta());
                            parts[i / 27][i % 27] = stack;
                        } else if (emptySlots || stack == null || stack.getType() != item.getType() || !stack.getItemMeta().equals(item.getItemMeta()))
                            continue;
                        int add = Math.min(amount, stack.getMaxStackSize() - stack.getAmount());
                        stack.setAmount(stack.getAmount() + add);
                        amount -= add;
                    }
                }
                if (amount > 0) {
                    ItemStack rest = new ItemStack(item.getType(), amount);
                    rest.setItemMeta(item.getItemMeta());
                    leftOver.put(n, rest);
                }
            }
            return leftOver;
        }
    }
}

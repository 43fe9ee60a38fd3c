/*
 * Keeps, per player, a YAML file under the plugin's playerData folder that records a main chest,
 * one destination chest per material and the players sharing the sorter, and moves items from the
 * main chest into those destination chests. Most public methods first resolve the owner through
 * getOwnerUUID, so a player whose file has a PARENT reads and writes the parent's file instead of
 * its own. A location is stored as x, y, z for a single chest or the left half of a double chest,
 * plus x1, y1, z1 for the right half, and is rebuilt in the server's first world. The main chest
 * must be set before addItem accepts a destination, and sort only fills destinations within
 * maxLinkDistance of the main chest.
 */
package me.BraneNex.ItemSorters;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

public class Sorter {
	
	/**
	 * Gates the info-level messages about created files, file errors in getSorterConfig,
	 * out-of-range moves and move attempts.
	 */
	boolean debug = true;
	Logger log;
	
	private Plugin plugin = null;
	
	/**
	 * Player this sorter acts for; it is resolved to the real owner on each call, so it may be a
	 * shared member rather than the owner.
	 */
	private UUID pUUID = null;
	/**
	 * Largest straight-line distance, in blocks, between the main chest and a destination that
	 * sort will still fill; it stays 64 unless a constructor with non-null arguments sets it.
	 */
	private int maxLinkDistance = 64;
	
	/**
	 * With a null player or plugin, pUUID and plugin stay null and maxLinkDistance keeps its
	 * default; leaveShared then returns false.
	 */
	Sorter(Player p, Plugin plug,int maxLinkDistance) {
		this.log = Bukkit.getLogger();
		if (p == null || plug == null)
			return;
		else {
			this.pUUID = p.getUniqueId();
			this.plugin = plug;
			this.maxLinkDistance = maxLinkDistance;
		}
		
	}
	
	/**
	 * Same rules as the Player constructor, for a player who may be offline.
	 */
	Sorter(OfflinePlayer p, Plugin plug, int maxLinkDistance) {
		this.log = Bukkit.getLogger();
		if (p == null || plug == null) {
			return;
		} else {
			this.pUUID = p.getUniqueId();
			this.plugin = plug;
			this.maxLinkDistance = maxLinkDistance;
		}
	}
	
	/**
	 * Same rules again, for a bare UUID.
	 */
	Sorter(UUID uuid, Plugin plug, int maxLinkDistance) {
		this.log = Bukkit.getLogger();
		if (uuid == null || plug == null) {
			return;
		} else {
			this.pUUID = uuid;
			this.plugin = plug;
			this.maxLinkDistance = maxLinkDistance;
		}
	}
	
	/**
	 * Uses Euclidean distance from the stored main position; for example a main chest at (0, 64,
	 * 0) and a chest at (30, 64, 40) are 50 apart, within the default 64. False when no main chest
	 * is set or its block is no longer a chest.
	 */
	public boolean mainInRange(Location loc) {
		Location main = getItemLocation("MAIN");
		if (main == null)
			return false;
		else if (main.distance(loc) <= maxLinkDistance)
			return true;
		return false;
	}

	public UUID getOwner() {
		return getOwnerUUID();
	}
	
	/**
	 * Only the owner may set the main chest, because a shared member's pUUID differs from the
	 * PARENT that getOwnerUUID returns. Returns false and logs when that check fails or the block
	 * is not a chest.
	 */
	public boolean setMain(Location loc) {
		if (pUUID.equals(getOwnerUUID())) {
			Block b = loc.getBlock();
			if (b.getType().equals(Material.CHEST)) {
				Chest chestState = (Chest) b.getState();
				// For a double chest the inventory's holder is the DoubleChest rather than this
				// half, which is how the two layouts are told apart.
				InventoryHolder holder = chestState.getInventory().getHolder();

				FileConfiguration config = getSorterConfig(getOwnerUUID());
				// Cleared first, so a single chest keeps no right half of an earlier double chest.
				config.set("Items.MAIN", null);
				
				if (holder instanceof DoubleChest) {
					DoubleChest doubleChest = (DoubleChest) holder;
					Chest left = (Chest) doubleChest.getLeftSide();
					Chest right = (Chest) doubleChest.getRightSide();
					
					// The left half goes in x, y, z because getItemLocation reads only these keys,
					// so clicking either half stores the same main position.
					config.set("Items.MAIN.x", left.getLocation().getX());
					config.set("Items.MAIN.y", left.getLocation().getY());
					config.set("Items.MAIN.z", left.getLocation().getZ());
					
					config.set("Items.MAIN.x1", right.getLocation().getX());
					config.set("Items.MAIN.y1", right.getLocation().getY());
					config.set("Items.MAIN.z1", right.getLocation().getZ());
					
				} else {
					config.set("Items.MAIN.x", chestState.getLocation().getX());
					config.set("Items.MAIN.y", chestState.getLocation().getY());
					config.set("Items.MAIN.z", chestState.getLocation().getZ());
				}
				saveSorterConfig(config, getOwnerUUID());
				
			} else {
				log.warning("Block not a chest");
				return false;
			}
		} else {
			log.warning("pUUID is not the owner");
			return false;
		}
		return true;
	}

	public boolean hasItem(ItemStack item) {
		return hasItem(item.getType());
	}
	
	public boolean hasItem(Material item) {
		if (item == null)
			return false;
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		if (!config.isSet("Items"))
			return false;
			// getKeys(true) also lists nested keys such as STONE.x, but only the top-level
			// material key can equal the material name.
			for (String material : config.getConfigurationSection("Items").getKeys(true)) {
				if (material.equals(item.toString()))
					return true;
			}
		return false;
	}
	
	/**
	 * Returns null, not an empty list, when there is no Shared section; each key under Shared is a
	 * member's UUID and its value is only a placeholder.
	 */
	public List<UUID> getShared() {
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		
		if (!config.isSet("Shared"))
			return null;
		else {
			List<UUID> shares = new ArrayList<UUID>();
			for (String share : config.getConfigurationSection("Shared").getKeys(true)) {
				// UUID.fromString throws IllegalArgumentException on a key that is not a UUID.
				shares.add(UUID.fromString(share));
			}	
			return shares;
		}
	}
	
	public boolean addItem(ItemStack item, Chest chest) {
		if (item == null || chest == null)
			return false;
		return addItem(item.getType(), chest);
	}
	
	/**
	 * Unlike setMain and addShare there is no owner check, so a shared member links chests in the
	 * owner's file.
	 */
	public boolean addItem(Material item, Chest chest) {
		if (item == null || chest == null)
			return false;
		
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		InventoryHolder holder = chest.getInventory().getHolder();
		
		/*
		 * the main chest (or either half of it) can't be used as an item chest
		 */
		Location mainLoc = getItemLocation("MAIN");
		// A main chest must be set first; this also ensures getChest below is given a chest block.
		if (mainLoc == null)
			return false;
		Chest main = getChest(mainLoc);
		
		if (main.equals(chest))
			return false;
		
		// For a double main chest both halves are compared, since the chest passed in may be the
		// other half.
		if (main.getInventory().getHolder() instanceof DoubleChest) {
			DoubleChest doubleChest = (DoubleChest) main.getInventory().getHolder();
			Chest left = (Chest) doubleChest.getLeftSide();
			Chest right = (Chest) doubleChest.getRightSide();
			
			if (left.equals(chest) || right.equals(chest)) {
				return false;
			}
		}
		
		// Same layout as the main chest: the left half in x, y, z and the right half in x1, y1,
		// z1. An earlier entry is cleared first, so no stale right half stays.
		config.set("Items." + item.toString(), null);
		if (holder instanceof DoubleChest) {
			DoubleChest doubleChest = (DoubleChest) holder;
			Chest left = (Chest) doubleChest.getLeftSide();
			Chest right = (Chest) doubleChest.getRightSide();
			
			config.set("Items." + item.toString() + ".x", left.getLocation().getX());
			config.set("Items." + item.toString() + ".y", left.getLocation().getY());
			config.set("Items." + item.toString() + ".z", left.getLocation().getZ());
			
			config.set("Items." + item.toString() + ".x1", right.getLocation().getX());
			config.set("Items." + item.toString() + ".y1", right.getLocation().getY());
			config.set("Items." + item.toString() + ".z1", right.getLocation().getZ());
			
		} else {
			config.set("Items." + item.toString() + ".x", chest.getLocation().getX());
			config.set("Items." + item.toString() + ".y", chest.getLocation().getY());
			config.set("Items." + item.toString() + ".z", chest.getLocation().getZ());
		}
		saveSorterConfig(config, getOwnerUUID());
		return true;
	}
	
	public boolean removeItem(ItemStack item) {
		if (item == null)
			return false;
		return removeItem(item.getType());
	}
	
	/**
	 * Deletes the whole entry, both halves included, and saves only when a key matched.
	 */
	public boolean removeItem(Material item) {
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		if (!config.isSet("Items"))
			return false;
		for (String material : config.getConfigurationSection("Items").getKeys(true)) {
			if (material.equals(item.toString())) {
				config.set("Items." + material, null);
				saveSorterConfig(config, getOwnerUUID());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Add a shared account
	 * @param p the player to add
	 * @return true if success, false if not
	 */
	public boolean addShare(Player p) {
		if (p == null)
			return false;
		return addShare(p.getUniqueId());
	}
	
	/**
	 * Only the owner can share. The link is written on both sides, a Shared entry in the owner's
	 * file and a PARENT in the member's file, and that PARENT makes getOwnerUUID send the member
	 * to the owner's file from then on.
	 */
	public boolean addShare(UUID uuid) {
		if (pUUID.equals(getOwnerUUID())) {
			FileConfiguration config = getSorterConfig(getOwnerUUID());
			// Only the key is read back, by getShared and removeShare; the value is a placeholder.
			config.set("Shared." + uuid.toString(), " ");
			saveSorterConfig(config, getOwnerUUID());
			/*
			 * add to the added users own config file
			 */
			FileConfiguration playerConfig = getSorterConfig(uuid);
			playerConfig.set("PARENT", getOwnerUUID().toString());
			saveSorterConfig(playerConfig, uuid);
			
			return true;
		} else
			return false;
	}
	
	/**
	 * Check what items are associated with specific chest
	 * @param chest the chest
	 * @return list of items, empty if no items found, null if chest is null
	 */
	public List<String> checkItems(Chest chest) {
		
		if (chest == null)
			return null;
		
		List<String> itemNames = new ArrayList<String>();
		
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		
		// Block coordinates are compared as ints against the stored doubles, read back with
		// getInt.
		int x = chest.getX();
		int y = chest.getY();
		int z = chest.getZ();
		if (!config.isSet("Items"))
			return itemNames;
		
		for (String item : config.getConfigurationSection("Items").getKeys(true)) {
			// A chest matches when it is the stored single or left half, or the stored right half
			// of a double chest; the main chest itself reports MAIN.
			if (config.getInt("Items." + item + ".x") == x && config.getInt("Items." + item + ".y") == y && config.getInt("Items." + item + ".z") == z) {
				itemNames.add(item);
			} else if (config.isSet("Items." + item + ".x1")) {
				if (config.getInt("Items." + item + ".x1") == x && config.getInt("Items." + item + ".y1") == y && config.getInt("Items." + item + ".z1") == z)
					itemNames.add(item);
			}
		}
		return itemNames;
	}
	
	/**
	 * Remove a shared account
	 * @param p the player to remove
	 * @return true if success, false if not
	 */
	public boolean removeShare(Player p) {
		if (p == null)
			return false;
		return removeShare(p.getUniqueId());
	}
	
	/**
	 * Only the owner may remove a share; it returns false when the UUID was not shared. The
	 * removed player's PARENT is cleared too while it points at this owner.
	 */
	public boolean removeShare(UUID uuid) {
		if (pUUID.equals(getOwnerUUID())) {
			FileConfiguration config = getSorterConfig(getOwnerUUID());
			if (config.isSet("Shared." + uuid.toString())) {
				config.set("Shared." + uuid.toString(), null);
				saveSorterConfig(config, getOwnerUUID());
				FileConfiguration playerConfig = getSorterConfig(uuid);
				// A member whose PARENT names a different owner keeps that link.
				if (pUUID.toString().equals(playerConfig.getString("PARENT"))) {
					playerConfig.set("PARENT", null);
					saveSorterConfig(playerConfig, uuid);
				}
				return true;
			} else
				return false;
		}
		return false;
	}
	
	/**
	 * Remove own account from shared sorter
	 * @param p the player to remove
	 * @return true if success, false if not
	 */	
	public boolean leaveShared(Player p) {
		if (p == null)
			return false;
		// The argument is only checked for null; the one who leaves is this sorter's own pUUID.
		return leaveShared();
		
	}
	
	/**
	 * Clears both sides of the link, the entry in the owner's Shared section and this player's
	 * PARENT. It returns false when neither was set.
	 */
	public boolean leaveShared() {
		if (pUUID == null)
			return false;
		
		boolean left = false;
		// The owner is resolved while PARENT is still set; clearing PARENT first would make
		// getOwnerUUID return pUUID and leave the owner's Shared entry behind.
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		if (config.isSet("Shared." + pUUID.toString())) {
			config.set("Shared." + pUUID.toString(), null);
			saveSorterConfig(config, getOwnerUUID());
			left = true;
		}
		FileConfiguration playerConfig = getSorterConfig(pUUID);
		if (playerConfig.isSet("PARENT")) {
			playerConfig.set("PARENT", null);
			saveSorterConfig(playerConfig, pUUID);
			left = true;
		}
		return left;
	}
	
	/**
	 * Sort the items inside the main chest
	 * @return Number of items moved
	 */
	public Integer sort() {
		int moved = 0;
		// Checked before getSorterConfig, which would otherwise create an empty file for the
		// owner.
		if (!sorterConfigExists(getOwnerUUID()))
			return 0;
		
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		
		if (!config.isSet("Items") || !config.isSet("Items.MAIN")) {
			log.warning("config does not contain sections: Items or Items.MAIN");
			return 0;
		}
		Location mainLoc = getItemLocation("MAIN");
		if (mainLoc == null) {
			log.warning("[ItemSorters] Can't find mainLoc");
			return 0;
		}
		Chest mainChest = getChest(mainLoc);
		if (mainChest == null) {
			log.warning("[ItemSorters] Can't get mainChest");
			return 0;
		}
		
		// For a double main chest this inventory spans both halves.
		for (ItemStack is : mainChest.getInventory()) {
			if (is == null || is.getType().equals(Material.AIR))
				continue;
			// A stack's material name is the key of its destination; stacks with no entry, or
			// whose stored block is no longer a chest, stay put.
			Location destLoc = getItemLocation(is.getType().toString());
			if (destLoc == null)
				continue;
			
			if (!mainInRange(destLoc)) {
				if (debug)
					log.info("[ItemSorters] tried to move item to a chest that is out of main chest range");
				continue;
			}
			
			Chest destChest = getChest(destLoc);
			// The count returned never exceeds the stack's amount, so the subtraction below cannot
			// go negative.
			int newMoved = tryMoveItem(is, mainChest, destChest);
			
			// The source stack keeps what did not fit.
			is.setAmount(is.getAmount() - newMoved);
			
			moved += newMoved;

		}			
		return moved;
	}
	
	/**
	 * Copies type, amount and meta into a new stack, works out how many fit in dest, adds that
	 * many and returns the count. It never changes source; the caller reduces the original stack.
	 */
	private int tryMoveItem(ItemStack item, Chest source, Chest dest) {

		ItemMeta meta = item.getItemMeta();
		ItemStack itemToMove = new ItemStack(item.getType(), item.getAmount());
		itemToMove.setItemMeta(meta);
		
		int moved = 0;
		
		int amountToMove = itemToMove.getAmount();
		
		/*
		 * check the space
		 */
		int space = 0;
		// An empty slot holds a full stack and a stack of the same type with equal meta holds its
		// remainder. For example two empty slots and a stack of 60 cobblestone give 64 + 64 + 4 =
		// 132, so a stack of 64 moves whole; with only the 60-stack present, 4 would move.
		for (ItemStack is : dest.getInventory().getContents()) {
			if (is == null || is.getType().equals(Material.AIR))
				space += itemToMove.getMaxStackSize();
			else if (is.getType().equals(itemToMove.getType()) && is.getItemMeta().equals(meta)) {
				space += is.getMaxStackSize() - is.getAmount();
			}
		}
		
		/*
		 * Check limit
		 */
		if (debug)
			log.info("Trying to move " + amountToMove + "x " + itemToMove.getType().toString() + ", space: " + space);
		
		if (space == 0)
			return 0;
		
		// Caps the move at the free space, so what does not fit stays in the main chest.
		if (space < amountToMove) {
			amountToMove = space;
		}
		
		moved = amountToMove;
		/*
		 * Add to destChest
		 */
		
		if (itemToMove.getMaxStackSize() != 64) {									//not 64 stackable items
			// Items with a smaller stack size are added one full stack at a time; for example 40
			// items that stack to 16 go in as 16, 16 and 8.
			while (amountToMove > 0) {
				ItemStack newItem = new ItemStack(itemToMove.getType());
				newItem.setItemMeta(meta);
				if (amountToMove >= itemToMove.getMaxStackSize()) {					//need to set amount properly even for 1 stackable items
					newItem.setAmount(itemToMove.getMaxStackSize());
					amountToMove -= itemToMove.getMaxStackSize();
				} else {
					newItem.setAmount(amountToMove);
					amountToMove = 0;
				}					
				dest.getInventory().addItem(newItem);
			}
		} else { 													//all other items
			// Items that stack to 64 go in as a single stack of the capped amount.
			ItemStack newItem = new ItemStack(itemToMove.getType(), amountToMove);
			newItem.setItemMeta(meta);
			dest.getInventory().addItem(newItem);
		}


		
		return moved;
	}
	
	/**
	 * Reads only x, y, z, so a double chest resolves to its left half, and uses the server's first
	 * world whatever world the chest was in. Returns null when the entry is missing or its block
	 * is no longer a chest, which callers treat as no chest.
	 */
	private Location getItemLocation(String item) {	
		FileConfiguration config = getSorterConfig(getOwnerUUID());
		if (config.isSet("Items." + item)) {
			double x = config.getDouble("Items." + item + ".x");
			double y = config.getDouble("Items." + item + ".y");
			double z = config.getDouble("Items." + item + ".z");
			Location loc = new Location(Bukkit.getWorlds().get(0), x, y, z);
			if (!loc.getBlock().getType().equals(Material.CHEST)) {
				log.warning("[ItemSorters] Found chest in config that does not exist anymore");
				return null;
			} else {
				return loc;
			}
		} else
			return null;
	}
	
	/**
	 * The cast holds only for a chest block, which getItemLocation checks before returning a
	 * location.
	 */
	private Chest getChest(Location loc) {
		return (Chest) loc.getBlock().getState();
	}
	
	/**
	 * Follows a single PARENT link: a player whose file names a parent is sent to the parent's
	 * file, and without a file or a PARENT the player is its own owner. Returns null only when
	 * pUUID is null.
	 */
	private UUID getOwnerUUID() {
		if (pUUID != null) {
			// Checked first so that resolving an owner never creates a file for a player who has
			// none.
			if (!sorterConfigExists(pUUID))
				return pUUID;
			
			FileConfiguration config = getSorterConfig(pUUID);
			if (config.isSet("PARENT")) {
				String parent = config.getString("PARENT");
				// A PARENT that reads back as null is removed and saved, and the player is treated
				// as owner.
				if (parent == null) {
					config.set("PARENT", null);
					saveSorterConfig(config, pUUID);
					return pUUID;
				} else
					return UUID.fromString(parent);
			}
			else
				return pUUID;
		}
		return null;
	}
	
	/**
	 * Writes config to playerData/<uuid>.yml, creating the file first; a failed save is only
	 * printed, so callers still return true.
	 */
	private void saveSorterConfig(FileConfiguration config, UUID id) {
		File playerDat = new File(plugin.getDataFolder(), "playerData/" + id.toString() + ".yml");
		
	    try {
	    	if(playerDat.createNewFile() && debug)
	    		log.info("[ItemSorters] Created new config file for " + id);
	    	
	    } catch (IOException e) {
	        log.severe("[ItemSorters] error creating file: " + e.getMessage());
	    }

	    try {
			config.save(playerDat);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks for the folder and file without creating either, unlike getSorterConfig.
	 */
	private boolean sorterConfigExists(UUID id) {
		File playerDataDir = new File(plugin.getDataFolder(), "playerData");
		if (!playerDataDir.exists())
			return false;
		
		File playerDat = new File(plugin.getDataFolder(), "playerData/" + id.toString() + ".yml");
		return playerDat.exists();
	}
	
	/**
	 * Creates the playerData folder and an empty file for id when they are missing, then loads the
	 * file, so a player with no file gets an empty configuration and a new file on disk.
	 */
	private FileConfiguration getSorterConfig(UUID id) {
		File playerDataDir = new File(plugin.getDataFolder(), "playerData");
		playerDataDir.mkdir();

		File playerDat = new File(plugin.getDataFolder(), "playerData/" + id.toString() + ".yml");
		
	    try {
	    	if(playerDat.createNewFile()) {
	    		if (debug)
	    			log.info("[ItemSorters] Created new config file for " + id);
	    	}
	    } catch (IOException e) {
	    	if (debug)
	    		log.info("[ItemSorters] error creating file: " + e.getMessage());
	    }
	    
		return YamlConfiguration.loadConfiguration(playerDat);
	}
}

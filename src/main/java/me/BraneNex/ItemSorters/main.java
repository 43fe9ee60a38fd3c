/*
 * Connects player commands and chest clicks to a Sorter. A new Sorter is built for every action
 * from the acting player or offline player, this plugin and maxLinkDistance. onEnable loads
 * messages, the link distance and a material blacklist from config, checks whether Towny is
 * installed, and starts a task that keeps showing each player their active mode on the action bar.
 * The add, remove, setmain and check subcommands toggle a player into one of four mode lists, and
 * a later chest open or left-click uses that mode to call the matching Sorter method. Sharing runs
 * through shareInvites: share records an invite, and accept turns it into addShare on the
 * inviter's sorter.
 */
package me.BraneNex.ItemSorters;

import com.palmergames.bukkit.towny.object.TownyPermission;
import com.palmergames.bukkit.towny.utils.PlayerCacheUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener {
    /**
     * This is the server's global logger, so the plugin's messages add the "[ItemSorters]" prefix
     * by hand.
     */
    Logger log = Bukkit.getLogger();

    /**
     * Set in onEnable and cleared in onDisable; it is handed to every Sorter that is created.
     */
    Plugin plugin;
    /**
     * True only when Towny was loaded at enable time. Every PlayerCacheUtil call sits behind this
     * flag, so the plugin also runs without Towny.
     */
    boolean usingTowny = false;

    // Pending share invites: invited player -> inviting owner
    HashMap<UUID, UUID> shareInvites = new HashMap<UUID, UUID>();

    /**
     * The four mode lists. Each toggle command calls removeFromLists before adding, so a player is
     * in at most one list. Entries are Player objects, so contains and remove match through
     * Player.equals.
     */
    List<Player> addItem = new ArrayList<Player>();
    List<Player> removeItem = new ArrayList<Player>();
    List<Player> setMain = new ArrayList<Player>();
    List<Player> checkItem = new ArrayList<Player>();

    /**
     * Maps a config key under "messages" to its text with colors already converted. A key missing
     * from the config gives null here.
     */
    HashMap<String, String> message = new HashMap<String, String>();

    /**
     * Used when the config has no settings.maxLinkDistance. It is passed to each Sorter and also
     * fills the out-of-range message.
     */
    int maxLinkDistance = 64;

    /**
     * Materials that can't be added in add mode; checked against the type of the held item in
     * onPlayerInteract.
     */
    List<Material> blackList = new ArrayList<Material>();

    public void onEnable() {
        getServer().getPluginManager().registerEvents(this,this);

        // Load config
        saveDefaultConfig();

        // Load messages
        for(String configMessage : getConfig().getConfigurationSection("messages").getKeys(true)) {
            // getKeys(true) returns full dotted paths under the section, so "messages." plus the
            // key reads each value. Colors are converted once here, so later senders use the
            // stored text as it is.
            message.put(configMessage, convertLineColors(getConfig().getString("messages." + configMessage)));
        }

        // Load settings
        if(getConfig().isSet("settings.maxLinkDistance")) {
            // Replaces the default of 64 only when the key is present.
            maxLinkDistance = getConfig().getInt("settings.maxLinkDistance");
        }
        if(getConfig().isSet("blacklistedItems")) {
            // Each non-null entry is turned into text and looked up with Material.getMaterial. An
            // exception on one entry is logged and loading goes on with the next entry.
            List<?> blist = getConfig().getList("blacklistedItems");
            if(blist.size() > 0) {
                for(Object entry : blist) {
                    if(entry == null) {
                        continue;
                    }
                    try {
                        Material mat = Material.getMaterial(entry.toString());
                        blackList.add(mat);
                        log.info("Added "+mat.toString()+" to blacklist");
                    }
                    catch (Exception e) {
                        log.severe("[ItemSorters] Error reading blacklisted item from config..");
                        e.printStackTrace();
                    }
                }
            }
            else {
                // An empty list only logs this notice and leaves blackList empty.
                log.info("[ItemSorters] No blacklisted items found in config");
            }
        }


        // Set plugin
        plugin = this;

        // Towny
        if (Bukkit.getServer().getPluginManager().getPlugin("Towny") == null){
            // The plugin stays enabled; only the Towny permission checks are skipped.
            log.severe("[ItemSorters] Towny was not found, disabling towny checks");
        }
        else {
            log.info("[ItemSorters] Towny was found, enabling towny checks");
            usingTowny = true;
        }

        // Runs on the main thread after 40 ticks and then every 40 ticks (two seconds at 20 ticks
        // per second). It resends the mode text because action bar messages fade. The check order
        // setMain, add, remove, check picks a single message for each player.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
            @Override
            public void run() {
                for(Player player : Bukkit.getOnlinePlayers()) {
                    if(setMain.contains(player)) {
                        // A message key missing from config passes null to fromLegacyText.
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_SetMain_Enabled")));
                    }
                    else if(addItem.contains(player)) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_AddItem_Enabled")));
                    }
                    else if(removeItem.contains(player)) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_RemoveItem_Enabled")));
                    }
                    else if(checkItem.contains(player)) {
                        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_CheckItem_Enabled")));
                    }
                }
            }
        }, 40L, 40L);
    }
    public void onDisable() {
        // Drops the self reference set in onEnable.
        plugin = null;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

        // Only players have a sorter; other senders, such as the console, get Bukkit's default.
        if(!(sender instanceof Player)) {
            // Returning null makes Bukkit use its default completion.
            return null;
        }
        Player p = (Player) sender;
        // Built only to ask who owns the sorter this player uses.
        Sorter sorter = new Sorter(p, plugin, maxLinkDistance);

        if(command.getName().equalsIgnoreCase("sorter")) {
            List<String> mainArguments = new ArrayList<String>();
            // When the sorter reports this player's UUID as owner, the owner-only subcommands are
            // offered as well. For example, the input "s" gives an owner setmain, share and sort
            // after sorting, and gives a non-owner only sort.
            if(sorter.getOwner().equals(p.getUniqueId())) {
                mainArguments.addAll(Arrays.asList("add", "remove", "setmain", "check", "share", "kick", "sort", "leave"));
            }
            else {
                mainArguments.addAll(Arrays.asList("add", "remove", "check", "sort", "leave"));
            }
            List<String> finalList = new ArrayList<String>();
            // Only the first argument is completed here. For later arguments the method returns
            // null, so Bukkit's default completion supplies names, for example for share and kick.
            if(args.length == 1) {
                for(String string : mainArguments) {
                    if(string.startsWith(args[0].toLowerCase())) {
                        finalList.add(string);
                    }
                }
                Collections.sort(finalList);
                return finalList;
            }
        }
        return null;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Player senders take this branch. Other senders using the same label fall to the else-if
        // below.
        if(label.equalsIgnoreCase("sorter") && sender instanceof Player) {
            Player p = (Player) sender;

            if(args.length == 0) {
                p.sendMessage(message.get("cmd_NoArgument"));
                // Returning false makes Bukkit show the command's usage text.
                return false;
            }

            // Each subcommand has its own if. An unknown word matches none of them and ends with
            // return true, with no message.
            if(args[0].equalsIgnoreCase("sort") && sender instanceof Player) {
                Sorter sorter = new Sorter(p, plugin, maxLinkDistance);
                // The count picks the message. Counts of two or more go through String.format, so
                // that message text needs a numeric placeholder.
                int moved = sorter.sort();
                if(moved == 0) { p.sendMessage(message.get("cmd_NoItemsToSort")); }
                else if(moved == 1) { p.sendMessage(message.get("cmd_SortedOneItem")); }
                else {p.sendMessage(String.format(message.get("cmd_SortedMultipleItems"),moved));}
            }

            if(args[0].equalsIgnoreCase("setmain")) {
                // Same toggle pattern for all four modes: a second call leaves the mode, and
                // entering a mode first clears any other mode.
                if(setMain.contains(p)) {
                    setMain.remove(p);
                    p.sendMessage(message.get("cmd_SetMain_Disabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_SetMain_Disabled")));
                }
                else {
                    removeFromLists(p);
                    setMain.add(p);
                    p.sendMessage(message.get("cmd_SetMain_Enabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_SetMain_Enabled")));
                }
            }
            if(args[0].equalsIgnoreCase("add")) {
                if(addItem.contains(p)) {
                    addItem.remove(p);
                    p.sendMessage(message.get("cmd_AddItem_Disabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_AddItem_Disabled")));
                }
                else {
                    removeFromLists(p);
                    addItem.add(p);
                    p.sendMessage(message.get("cmd_AddItem_Enabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_AddItem_Enabled")));
                }
            }
            if(args[0].equalsIgnoreCase("check")) {
                if(checkItem.contains(p)) {
                    checkItem.remove(p);
                    p.sendMessage(message.get("cmd_CheckItem_Disabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_CheckItem_Disabled")));
                }
                else {
                    removeFromLists(p);
                    checkItem.add(p);
                    p.sendMessage(message.get("cmd_CheckItem_Enabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_CheckItem_Enabled")));
                }
            }
            if(args[0].equalsIgnoreCase("remove")) {
                if(removeItem.contains(p)) {
                    removeItem.remove(p);
                    p.sendMessage(message.get("cmd_RemoveItem_Disabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_RemoveItem_Disabled")));
                }
                else {
                    removeFromLists(p);
                    removeItem.add(p);
                    p.sendMessage(message.get("cmd_RemoveItem_Enabled"));
                    p.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message.get("actionBar_RemoveItem_Enabled")));
                }
            }
            if(args[0].equalsIgnoreCase("share")) {
                if(args.length < 2) {
                    p.sendMessage(message.get("cmd_NoNameOrUUID"));
                    return false;
                }

                String playerName = args[1];

                // Looks up online players only.
                Player friend = Bukkit.getPlayer(playerName);
                if(friend == null) {
                    // Maybe its a UUID?
                    try {
                        // UUID.fromString throws IllegalArgumentException for text that isn't a
                        // UUID.
                        friend = Bukkit.getPlayer(UUID.fromString(playerName));
                    }
                    catch (IllegalArgumentException e) {
                        // Neither an online player's name nor a UUID: friend stays null.
                    }
                    if(friend == null) {
                        p.sendMessage(message.get("cmd_PlayerNotFound"));
                        return false;
                    }
                }
                // Keyed by the invitee, so a newer invite to the same player replaces the older
                // one, while one owner can invite several players.
                shareInvites.put(friend.getUniqueId(), p.getUniqueId());
                friend.sendMessage(String.format(message.get("cmd_InvitePlayerln1"), p.getName()));
                friend.sendMessage(message.get("cmd_InvitePlayerln2"));
                friend.sendMessage(message.get("cmd_InvitePlayerln3"));
                // A clickable chat button that runs "/sorter accept" for the invited player.
                sendChatButton(friend, ChatColor.RED+"["+ChatColor.AQUA+"Accept"+ChatColor.RED+"]","/sorter accept", "Accept to use the item sorter of "+p.getName());
            }
            // Without a pending invite, accept does nothing and sends no message.
            if(args[0].equalsIgnoreCase("accept") && shareInvites.containsKey(p.getUniqueId())) {

                Player inviter = Bukkit.getPlayer(shareInvites.get(p.getUniqueId()));
                // An inviter who went offline can't be told; the invite stays for when they are back.
                if(inviter == null) {
                    p.sendMessage(message.get("cmd_PlayerNotFound"));
                    return false;
                }
                // Built for the inviter, so the accepting player is added to the inviter's sorter,
                // not their own.
                Sorter sorter = new Sorter(inviter, plugin, maxLinkDistance);
                sorter.addShare(p);
                inviter.sendMessage(String.format(message.get("cmd_AcceptedYourInvite"), p.getName()));
                p.sendMessage(String.format(message.get("cmd_AcceptedInvite"), inviter.getName()));
                // The invite is removed only after addShare has run, so the failed lookup above
                // keeps it.
                shareInvites.remove(p.getUniqueId());
            }

            if(args[0].equalsIgnoreCase("leave")) {
                Sorter sorter = new Sorter(p, plugin, maxLinkDistance);
                // The boolean from leaveShared chooses which message is shown.
                boolean success = sorter.leaveShared();
                if(success) {
                    p.sendMessage(message.get("cmd_LeftSharedSorter"));
                }
                else {
                    p.sendMessage(message.get("cmd_CantLeaveSharedSorter"));
                }
            }

            if(args[0].equalsIgnoreCase("kick")) {
                if(args.length < 2) {
                    p.sendMessage(message.get("cmd_NoNameOrUUID"));
                    return false;
                }
                String playerName = args[1];
                Player friend = Bukkit.getPlayer(playerName);
                // Set only when the text parses as a UUID and no online player has it. This lets
                // an owner kick a member who is offline, but only by UUID.
                UUID uuid = null;
                if(friend == null) {
                    // Maybe its a UUID?
                    try {
                        friend = Bukkit.getPlayer(UUID.fromString(playerName));
                        if(friend == null) {
                            uuid = UUID.fromString(args[1]);
                        }
                    }
                    catch (IllegalArgumentException e) {
                        // Neither an online player's name nor a UUID: friend and uuid stay null.
                    }
                }

                // Built for the kicking player, so removal works on that player's sorter.
                Sorter sorter = new Sorter(p, plugin, maxLinkDistance);
                boolean success = false;

                // The online Player is used when found. Otherwise removal goes by the raw UUID
                // given, if one was.
                if(friend != null) {
                    success = sorter.removeShare(friend);
                }
                else if(uuid != null) {
                    success = sorter.removeShare(uuid);
                }
                if(success) {
                    p.sendMessage(message.get("cmd_KickedPlayer"));
                }
                else {
                    p.sendMessage(message.get("cmd_CantKickPlayer"));
                }
            }
        }
        else if (label.equals("sorter")) {
            if(args.length == 0) {
                log.info("[ItemSorters OP/CB command]"+message.get("cmd_NoArgument"));
                return false;
            }
            // These senders can only run sort, and only with a name or UUID. Anything else returns
            // true and does nothing.
            if(args[0].equalsIgnoreCase("sort") && args.length >= 2) {

                String playerString = args[1];
                Player player = Bukkit.getPlayer(playerString);
                OfflinePlayer offPlayer = Bukkit.getOfflinePlayer(playerString);
                if(player == null && offPlayer == null) { // try UUID?
                    try {
                        player = Bukkit.getPlayer(UUID.fromString(playerString));
                        offPlayer = Bukkit.getOfflinePlayer(UUID.fromString(playerString));
                    }
                    catch (IllegalArgumentException e) {
                        // Neither a known name nor a UUID: both stay null.
                    }
                }
                // Both lookups empty: the sender gets a warning in the log and the command fails.
                if(player == null && offPlayer == null) {
                    log.warning("[ItemSorters OP/CB command] Couldn't sort sorter for player. Given name/UUID not known: "+playerString);
                    return false;
                }

                Sorter sorter = null;
                // An online Player is preferred; the OfflinePlayer constructor is used only when
                // none was found.
                if(player != null) {
                    sorter = new Sorter(player, plugin, maxLinkDistance);
                }
                else if(offPlayer != null) {
                    sorter = new Sorter(offPlayer, plugin, maxLinkDistance);
                }
                // Results go to the server log, since the sender can't receive player messages.
                int moved = sorter.sort();

                if(moved == 0) { log.info("[ItemSorters OP/CB command] "+message.get("cmd_NoItemsToSort")); }
                else if(moved == 1) { log.info("[ItemSorters OP/CB command] "+message.get("cmd_SortedOneItem")); }
                else { log.info("[ItemSorters OP/CB command] "+String.format(message.get("cmd_SortedMultipleItems"),moved)); }
            }
        }
        return true;
    }

    @EventHandler
    public void onInventoryOpenEvent(InventoryOpenEvent e) {
        // Only inventories held by a single or double chest are handled; all others pass through
        // untouched.
        if(e.getInventory().getHolder() instanceof Chest || e.getInventory().getHolder() instanceof DoubleChest) {
            // The opener is cast to Player, which assumes only players open chests.
            Player p = (Player) e.getPlayer();
            if (setMain.contains(p)) {
                Chest chest = null;
                if(e.getInventory().getHolder() instanceof DoubleChest) {
                    DoubleChest doubleChest = (DoubleChest) e.getInventory().getHolder();
                    // For a double chest the left half stands in for the Towny check, while
                    // setMain receives the inventory's own location.
                    chest = (Chest) doubleChest.getLeftSide();
                }
                else {
                    chest = (Chest) e.getInventory().getHolder();
                }

                if (usingTowny) {
                    boolean bSwitch = PlayerCacheUtil.getCachePermission(p, chest.getLocation(), chest.getType(), TownyPermission.ActionType.SWITCH);
                    // A denial cancels the open and returns before setMain.remove, so the player
                    // stays in setmain mode.
                    if (!bSwitch) {
                        p.sendMessage(message.get("towny_NoPermission"));
                        e.setCancelled(true);
                        return;
                    }
                }

                Sorter sorter = new Sorter(p, plugin, maxLinkDistance);
                // The location of the inventory that was opened becomes the main chest if the
                // Sorter accepts it.
                boolean success = sorter.setMain(e.getInventory().getLocation());
                if (success) {
                    p.sendMessage(message.get("interact_SetAsMain"));
                    p.sendMessage(message.get("cmd_SetMain_Disabled"));
                }
                else {
                    p.sendMessage(message.get("interact_CantSetAsMain"));
                }
                // The mode is used up whether or not it succeeded, so each setmain toggle tries at
                // most one chest.
                setMain.remove(p);
                return;
            }
        }
    }

    @EventHandler
    void onPlayerInteract(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // World restriction
        if(p.getWorld().equals(Bukkit.getWorlds().get(0)) && e.getAction() == Action.LEFT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.CHEST) {
            Chest chest = (Chest) e.getClickedBlock().getState();
            // Stays false without Towny. Every check that reads it is also guarded by usingTowny,
            // so it blocks nothing then.
            boolean bSwitch = false;
            if(usingTowny) {
                bSwitch = PlayerCacheUtil.getCachePermission(p, chest.getLocation(), chest.getType(), TownyPermission.ActionType.SWITCH);
            }
            Sorter sorter = new Sorter(p, plugin, maxLinkDistance);
            // Worked out before the mode checks, so it runs for every matching left-click, even
            // from players in no mode.
            boolean inRange = sorter.mainInRange(e.getClickedBlock().getLocation());
            if(addItem.contains(p)) {
                // An empty hand or a blacklisted material is refused before the permission and
                // range checks.
                if(e.getItem() == null || blackList.contains(e.getItem().getType())) {
                    p.sendMessage(message.get("interact_CantAddItem"));
                    return;
                }
                if(usingTowny && !bSwitch) {
                    p.sendMessage(message.get("towny_NoPermission"));
                    return;
                }
                if(!inRange) {
                    // The configured distance is put into the message, so its text needs a numeric
                    // placeholder.
                    p.sendMessage(String.format(message.get("interact_OurOfMainChestRange"), maxLinkDistance));
                    return;
                }
                // Passes both the held item and the clicked chest.
                boolean success = sorter.addItem(e.getItem(), chest);
                if(success) {
                    p.sendMessage(String.format(message.get("interact_AddedItem"), e.getItem().getType().toString()));
                }
                else {
                    p.sendMessage(message.get("interact_CantAddItem"));
                }
                return;
            }
            else if (removeItem.contains(p)) {
                if(usingTowny && !bSwitch) {
                    p.sendMessage(message.get("towny_NoPermission"));
                    return;
                }
                if(!inRange) {
                    p.sendMessage(String.format(message.get("interact_OurOfMainChestRange"), maxLinkDistance));
                    return;
                }
                // Only the held item is passed. The clicked chest counts only for the permission
                // and range checks.
                boolean success = sorter.removeItem(e.getItem());
                if(success) {
                    p.sendMessage(message.get("interact_RemoveItem"));
                }
                else {
                    p.sendMessage(message.get("interact_CantRemoveItem"));
                }
                return;
            }
            else if (checkItem.contains(p)) {
                if(usingTowny && !bSwitch) {
                    p.sendMessage(message.get("towny_NoPermission"));
                    return;
                }
                if(!inRange) {
                    p.sendMessage(String.format(message.get("interact_OurOfMainChestRange"), maxLinkDistance));
                    return;
                }
                // Each returned string becomes one chat line through the prefix format.
                List<String> items = sorter.checkItems(chest);
                p.sendMessage(message.get("interact_CheckItem"));
                for(String item : items) {
                    p.sendMessage(String.format(message.get("interact_CheckItemPrefix"), item));
                }
                return;
            }
        }
    }

    private void removeFromLists(Player p) {
       // List.remove(Object) removes the first match and does nothing when the player is absent,
       // so this is safe to call for any player.
       setMain.remove(p);
       addItem.remove(p);
       removeItem.remove(p);
       checkItem.remove(p);
    }

    private void sendChatButton(Player p, String text, String cmd, String hover) {
        // This local variable hides the message field inside this method.
        TextComponent message = new TextComponent(text);
        message.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, cmd));
        // Hover text is shown in gray italics.
        message.setHoverEvent( new HoverEvent( HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(hover).color(ChatColor.GRAY).italic(true).create()));
        p.spigot().sendMessage(message);
    }

    private String convertLineColors(String line) {
        // replaceAll reads its first argument as a regex, but these patterns have no special
        // characters, so they match as plain text. For example "&cHi" becomes the red code
        // followed by "Hi". Only lowercase letters are handled, so "&C" stays as it is, and "&g"
        // maps to MAGIC.
        line = line.replaceAll("&0", "" + ChatColor.BLACK);
        line = line.replaceAll("&1", "" + ChatColor.DARK_BLUE);
        line = line.replaceAll("&2", "" + ChatColor.DARK_GREEN);
        line = line.replaceAll("&3", "" + ChatColor.DARK_AQUA);
        line = line.replaceAll("&4", "" + ChatColor.DARK_RED);
        line = line.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
        line = line.replaceAll("&6", "" + ChatColor.GOLD);
        line = line.replaceAll("&7", "" + ChatColor.GRAY);
        line = line.replaceAll("&8", "" + ChatColor.DARK_GRAY);
        line = line.replaceAll("&9", "" + ChatColor.BLUE);
        line = line.replaceAll("&a", "" + ChatColor.GREEN);
        line = line.replaceAll("&b", "" + ChatColor.AQUA);
        line = line.replaceAll("&c", "" + ChatColor.RED);
        line = line.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
        line = line.replaceAll("&e", "" + ChatColor.YELLOW);
        line = line.replaceAll("&f", "" + ChatColor.WHITE);
        line = line.replaceAll("&g", "" + ChatColor.MAGIC);
        return line;
    }
}

// Stand-in for a Minecraft server, not the real one: it loads the plug-ins in ./plugins and runs them in one world in
// memory, driven by console lines (README.md lists them), until "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

import com.palmergames.bukkit.towny.Towny;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File dir;
    final PrintStream out;
    final StandInWorld world = new StandInWorld();
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
    private final Map<String, JavaPlugin> commands = new HashMap<String, JavaPlugin>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    /** Each repeating task with its next tick and its period. */
    private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
    /** Every player who has joined, by lowercased name. */
    private final Map<String, StandInPlayer> known = new LinkedHashMap<String, StandInPlayer>();
    private final List<StandInPlayer> online = new ArrayList<StandInPlayer>();
    private long tick;

    /** A server whose plug-ins keep their data in dir/plugins; with towny the Towny stand-in is its first plug-in. */
    public StandInServer(File dir, PrintStream out, boolean towny) {
        this.dir = dir;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + ChatColor.stripColor(record.getMessage()) + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }
            public void flush() {}
            public void close() {}
        });
        Bukkit.setServer(this);
        if (towny)
            add("Towny", new Towny());
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out, Arrays.asList(args).contains("--towny"));
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            server.load(jar.toURI().toURL());
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); )
            server.console(line);
        server.stop();
    }

    /** Loads a plug-in's jar (or classes folder): reads its plugin.yml and creates its main class. */
    @SuppressWarnings("resource")
    public void load(URL url) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {url}, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
        add((String) description.get("name"), plugin);
        if (description.get("commands") instanceof Map)
            for (Object command : ((Map<?, ?>) description.get("commands")).keySet())
                commands.put(command.toString().toLowerCase(), plugin);
    }

    private void add(String name, JavaPlugin plugin) {
        plugin.init(this, new File(dir, "plugins/" + name));
        plugins.put(name, plugin);
    }

    public void enable() {
        for (Map.Entry<String, JavaPlugin> plugin : plugins.entrySet()) {
            logger.info("Enabling " + plugin.getKey());
            plugin.getValue().onEnable();
        }
    }

    public void stop() {
        for (Map.Entry<String, JavaPlugin> plugin : plugins.entrySet()) {
            logger.info("Disabling " + plugin.getKey());
            plugin.getValue().onDisable();
        }
    }

    /** Runs one console line; a plug-in's exception is printed and the console goes on. */
    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
            case "":
                break;
            case "join":
                StandInPlayer joined = known.computeIfAbsent(w[1].toLowerCase(), name -> new StandInPlayer(this, w[1]));
                if (!online.contains(joined))
                    online.add(joined);
                logger.info(joined.getName() + " joined the game");
                break;
            case "quit":
                online.remove(player(w[1]));
                logger.info(w[1] + " left the game");
                break;
            case "tab":
                String[] args = w.length > 3 ? Arrays.copyOfRange(w, 3, w.length) : new String[] {""};
                JavaPlugin plugin = plugin(w[2].substring(1));
                out.println(plugin.onTabComplete(player(w[1]), new Command(w[2].substring(1).toLowerCase()), w[2].substring(1), args));
                break;
            case "chest":
                world.placeChest(number(w[1]), number(w[2]), number(w[3]));
                break;
            case "put":
                chest(w, 1).getInventory().addItem(new ItemStack(Material.valueOf(w[4]), number(w[5])));
                break;
            case "look":
                List<String> stacks = new ArrayList<String>();
                for (ItemStack stack : chest(w, 1).getInventory())
                    if (stack != null)
                        stacks.add(stack.getAmount() + " " + stack.getType());
                out.println("chest " + w[1] + " " + w[2] + " " + w[3] + ": " + (stacks.isEmpty() ? "empty" : String.join(", ", stacks)));
                break;
            case "hold":
                player(w[1]).hand = w.length > 2 ? new ItemStack(Material.valueOf(w[2])) : null;
                break;
            case "open":
                InventoryOpenEvent open = new InventoryOpenEvent(chest(w, 2).getInventory(), player(w[1]));
                call(open);
                if (open.isCancelled())
                    out.println(w[1] + " could not open the chest: the event was cancelled");
                break;
            case "hit":
                StandInPlayer hitter = player(w[1]);
                call(new PlayerInteractEvent(hitter, Action.LEFT_CLICK_BLOCK, hitter.hand, world.getBlockAt(number(w[2]), number(w[3]), number(w[4]))));
                break;
            case "wait":
                for (long end = tick + number(w[1]); tick < end; ) {
                    tick++;
                    for (Map.Entry<Runnable, long[]> task : tasks.entrySet())
                        if (task.getValue()[0] <= tick) {
                            task.getValue()[0] += task.getValue()[1];
                            task.getKey().run();
                        }
                }
                break;
            case "claim":
                ((Towny) plugins.get("Towny")).claim(player(w[1]).getUniqueId(), number(w[2]), number(w[3]));
                break;
            default:
                // "NAME /command ARGS": a player types it; "command ARGS": the console does.
                boolean byPlayer = w.length > 1 && w[1].startsWith("/");
                String label = byPlayer ? w[1].substring(1) : w[0];
                CommandSender sender = byPlayer ? player(w[0]) : message -> out.println(ChatColor.stripColor(message));
                String[] commandArgs = Arrays.copyOfRange(w, byPlayer ? 2 : 1, w.length);
                plugin(label).onCommand(sender, new Command(label.toLowerCase()), label, commandArgs);
            }
        } catch (Exception e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            out.println("[SEVERE] " + cause);
            cause.printStackTrace(out);
        }
    }

    /** Hands the event to every @EventHandler method of the registered listeners that takes it. */
    private void call(Object event) throws Exception {
        // Handlers run in listener registration order. Unlike Bukkit, this ignores EventHandler
        // priority and ignoreCancelled, so a handler still runs after an earlier one cancels the
        // event. It also looks only at methods declared in the listener's own class.
        for (Listener listener : listeners)
            for (Method method : listener.getClass().getDeclaredMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
                    method.setAccessible(true);
                    method.invoke(listener, event);
                }
    }

    private JavaPlugin plugin(String command) {
        JavaPlugin plugin = commands.get(command.toLowerCase());
        if (plugin == null)
            throw new IllegalArgumentException("Unknown command: " + command);
        return plugin;
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = getPlayer(name);
        if (player == null)
            throw new IllegalArgumentException("No player online named " + name);
        return player;
    }

    private Chest chest(String[] w, int at) {
        Block block = world.getBlockAt(number(w[at]), number(w[at + 1]), number(w[at + 2]));
        if (!(block.getState() instanceof Chest))
            throw new IllegalArgumentException("No chest at " + w[at] + " " + w[at + 1] + " " + w[at + 2]);
        return (Chest) block.getState();
    }

    private static int number(String text) { return Integer.parseInt(text); }

    public Logger getLogger() { return logger; }
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<StandInPlayer>(online); }

    /** An online player is a known one who has not quit. */
    public StandInPlayer getPlayer(String name) { return onlineOrNull(getOfflinePlayer(name)); }
    public Player getPlayer(UUID id) { return onlineOrNull(getOfflinePlayer(id)); }

    /**
     * Both getPlayer methods match only an online player's exact name, in any case, or UUID;
     * Bukkit's getPlayer(String) also falls back to matching a name prefix.
     */
    private StandInPlayer onlineOrNull(OfflinePlayer player) { return online.contains(player) ? (StandInPlayer) player : null; }

    /**
     * A name that has never joined gives null here, unlike Bukkit, whose getOfflinePlayer(String)
     * returns an OfflinePlayer even for a player who has never played.
     */
    public OfflinePlayer getOfflinePlayer(String name) { return known.get(name.toLowerCase()); }

    /**
     * An unknown UUID gives null here, unlike Bukkit, whose getOfflinePlayer(UUID) always returns
     * an OfflinePlayer.
     */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        for (StandInPlayer player : known.values())
            if (player.getUniqueId().equals(id))
                return player;
        return null;
    }

    public List<World> getWorlds() { return Collections.singletonList(world); }
    public PluginManager getPluginManager() { return this; }
    public BukkitScheduler getScheduler() { return this; }
    /**
     * The plugin argument is ignored here, whereas Bukkit ties each listener to its plugin.
     */
    public void registerEvents(Listener listener, Plugin plugin) { listeners.add(listener); }
    public Plugin getPlugin(String name) { return plugins.get(name); }

    /**
     * The plugin argument is ignored. Scheduling the same Runnable again replaces its first
     * schedule, where Bukkit would run both. The id returned is the number of scheduled Runnables,
     * where Bukkit gives each task its own id.
     */
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        tasks.put(task, new long[] {tick + delay, period});
        return tasks.size();
    }
}

// Stand-in for a player on a Minecraft server, not the real one: what the server sends them is printed on the console.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    /** The item in the player's hand, or null for an empty hand. */
    ItemStack hand;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        // The same UUID for the same name, as an offline-mode server gives.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public World getWorld() { return server.world; }

    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public Spigot spigot() {
        return new Spigot() {
            public void sendMessage(BaseComponent component) {
                String command = component.getClickEvent() == null ? "" : " (" + component.getClickEvent().getValue() + ")";
                StandInPlayer.this.sendMessage(component.toPlainText() + command);
            }

            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String where = position == ChatMessageType.ACTION_BAR ? " action bar" : "";
                server.out.println("[" + name + where + "] " + ChatColor.stripColor(BaseComponent.toPlainText(components)));
            }
        };
    }
}

// Stand-in for the Bukkit API's Player (called members only), not the real one.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    String getName();
    World getWorld();
    Spigot spigot();

    abstract class Spigot {
        public abstract void sendMessage(BaseComponent component);
        public abstract void sendMessage(ChatMessageType position, BaseComponent... components);
    }
}

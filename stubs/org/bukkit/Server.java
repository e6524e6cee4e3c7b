// Bukkit API stand-in.
package org.bukkit;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

// A server with one plug-in: the one that plugin.yml on the classpath names.
public final class Server {
    private final File folder;
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private PluginManager pluginManager = new PluginManager();
    private Messenger messenger = new Messenger();
    private BukkitScheduler scheduler = new BukkitScheduler();
    private JavaPlugin plugin;
    private final CommandSender console = message -> System.out.println("[console] " + ChatColor.stripColor(message));

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public void enable() throws ReflectiveOperationException {
        plugin = JavaPlugin.load(this, new File(folder, "plugins"));
        plugin.onEnable();
    }

    // Fresh managers drop the disabled plug-in's listeners, channels and tasks.
    public void disable() {
        plugin.onDisable();
        pluginManager = new PluginManager();
        messenger = new Messenger();
        scheduler = new BukkitScheduler();
    }

    public Player getPlayerExact(String name) { return players.get(name); }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    /**
     * An unknown name creates and keeps a new world here, whereas Bukkit returns null for a world
     * that is not loaded.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public PluginManager getPluginManager() { return pluginManager; }

    public Messenger getMessenger() { return messenger; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public CommandSender getConsoleSender() { return console; }

    public Player join(String name, Location location) {
        Player player = new Player(this, name, location);
        players.put(name, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        // Handlers still see the player online, as on a real server.
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
    }

    // The line is a command without its slash, such as "trade Bob".
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}

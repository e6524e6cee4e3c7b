// Bukkit API stand-in.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public final class Player implements CommandSender, HumanEntity {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory(36);
    private Location location;
    private ItemStack cursor;
    private InventoryView openView;
    private int totalExperience;
    // Kept for the stand-in's users: chat without colour codes, plug-in messages as "CHANNEL hex",
    // and the nodes that attachments set.
    public final List<String> messages = new ArrayList<>();
    public final List<String> pluginMessages = new ArrayList<>();
    public final Map<String, Boolean> permissions = new TreeMap<>();

    public Player(Server server, String name, Location location) {
        this.server = server;
        this.name = name;
        // The same name always gives the same UUID, as on an offline-mode server.
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public String getName() { return name; }

    public UUID getUniqueId() { return uniqueId; }

    public Server getServer() { return server; }

    @Override
    public void sendMessage(String message) {
        messages.add(ChatColor.stripColor(message));
        System.out.println("[" + name + "] " + ChatColor.stripColor(message));
    }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location; }

    /**
     * Fires no teleport event and returns nothing, unlike Bukkit, which fires PlayerTeleportEvent
     * and returns whether the move happened.
     */
    public void teleport(Location location) { this.location = location; }

    public Inventory getInventory() { return inventory; }

    public ItemStack getItemOnCursor() { return cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item; }

    // Null when no menu is open.
    public InventoryView getOpenInventory() { return openView; }

    public InventoryView openInventory(Inventory menu) {
        closeInventory();
        openView = new InventoryView(menu, this);
        return openView;
    }

    // The view is cleared before the event, so a handler that closes again does nothing.
    public void closeInventory() {
        InventoryView view = openView;
        if (view == null) {
            return;
        }
        openView = null;
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (cursor != null) {
            inventory.addItem(cursor).values().forEach(stack -> getWorld().dropItemNaturally(location, stack));
            cursor = null;
        }
    }

    public void sendPluginMessage(JavaPlugin plugin, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(plugin, channel)) {
            throw new IllegalArgumentException("Channel not registered: " + channel);
        }
        String hex = HexFormat.ofDelimiter(" ").formatHex(message);
        pluginMessages.add(channel + " " + hex);
        System.out.println("[" + name + " <- " + channel + "] " + hex);
    }

    public int getTotalExperience() { return totalExperience; }

    public void setTotalExperience(int totalExperience) { this.totalExperience = totalExperience; }

    /**
     * The plug-in is ignored and every attachment writes into this player's one permissions map,
     * whereas Bukkit keeps each attachment separate and tied to its plug-in.
     */
    public PermissionAttachment addAttachment(JavaPlugin plugin) {
        return new PermissionAttachment(permissions);
    }
}

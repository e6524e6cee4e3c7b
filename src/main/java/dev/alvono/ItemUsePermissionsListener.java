/*
 * Sets each node listed under item-use-permissions in the plug-in's config to true on a new
 * attachment owned by the plug-in. Joining players get the nodes through the join event, and
 * players already online get them through grantAllOnline. The list is read again at every grant.
 */
package dev.alvono;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.permissions.PermissionAttachment;

public final class ItemUsePermissionsListener implements Listener {
    private final AlvoNoPlugin plugin;

    public ItemUsePermissionsListener(AlvoNoPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Players already online when the plug-in is enabled, as after a reload, get no join event.
     */
    public void grantAllOnline() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            grant(player);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        grant(event.getPlayer());
    }

    private void grant(Player player) {
        PermissionAttachment attachment = player.addAttachment(plugin);
        for (String node : plugin.getConfig().getStringList("item-use-permissions")) {
            attachment.setPermission(node, true);
        }
    }
}

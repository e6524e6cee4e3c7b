package dev.alvono;

import java.nio.ByteBuffer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.plugin.messaging.PluginMessageListener;

public final class DukkiListener implements Listener, PluginMessageListener {
    private final AlvoNoPlugin plugin;

    public DukkiListener(AlvoNoPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        if (channel.equals("dukki:dukki")) {
            // The handshake is echoed unchanged, so the client knows this server side is there.
            player.sendPluginMessage(plugin, "dukki:dukki", message);
        } else if (channel.equals("dukki:xp")) {
            sendExperience(player, player.getTotalExperience());
        }
    }

    @EventHandler
    public void onExpChange(PlayerExpChangeEvent event) {
        // The event fires before the points are added, so the new total is computed here.
        sendExperience(event.getPlayer(), event.getPlayer().getTotalExperience() + event.getAmount());
    }

    private void sendExperience(Player player, int total) {
        // ByteBuffer writes big-endian, as the client reads it.
        player.sendPluginMessage(plugin, "dukki:xp", ByteBuffer.allocate(4).putInt(total).array());
    }
}

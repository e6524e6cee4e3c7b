/*
 * Keeps the server-wide trade state: pending requests keyed by the target's UUID, and open
 * sessions keyed by both players' UUIDs. A request becomes a session when the target accepts,
 * provided the requester is online, both are in the same world within range, and neither is
 * already trading. Cancelling or any failed accept simply drops the request. Sessions call
 * endSession when they finish, and shutdown force-cancels whatever is still open.
 */
package dev.alvono;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class TradeManager {
    private final AlvoNoPlugin plugin;
    /**
     * Both players' UUIDs point at the same TradeSession object.
     */
    private final Map<UUID, TradeSession> sessions = new HashMap<>();
    private final Map<UUID, TradeRequest> pending = new HashMap<>();

    public TradeManager(AlvoNoPlugin plugin) {
        this.plugin = plugin;
    }

    public TradeSession getSession(Player player) {
        return sessions.get(player.getUniqueId());
    }

    public boolean isInTrade(Player player) {
        return sessions.containsKey(player.getUniqueId());
    }

    /**
     * Expired requests are pruned lazily here, so an old request never blocks a new one.
     */
    public boolean hasPending(Player target) {
        TradeRequest request = pending.get(target.getUniqueId());
        if (request == null) {
            return false;
        }
        if (request.isExpired()) {
            pending.remove(target.getUniqueId());
            return false;
        }
        return true;
    }

    public void sendTradeRequest(Player requester, Player target) {
        if (!isWithinDistance(requester, target)) {
            requester.sendMessage(ChatColor.RED + "Player is too far away to trade.");
            return;
        }
        // Keyed by target, so each target holds at most one request. The command refuses a new one
        // while hasPending is true.
        pending.put(target.getUniqueId(), new TradeRequest(requester.getUniqueId(), target.getUniqueId()));
        requester.sendMessage(ChatColor.YELLOW + "Trade request sent to " + target.getName() + ".");
        target.sendMessage(ChatColor.YELLOW + "Trade request from " + requester.getName() + ". Type /trade accept or /trade cancel.");
    }

    public void acceptTrade(Player target) {
        // The request is removed before any check, so a failed accept still uses it up.
        TradeRequest request = pending.remove(target.getUniqueId());
        if (request == null || request.isExpired()) {
            target.sendMessage(ChatColor.RED + "No active trade request.");
            return;
        }

        Player requester = Bukkit.getPlayer(request.getRequester());
        if (requester == null) {
            target.sendMessage(ChatColor.RED + "Requester is not online.");
            return;
        }
        if (!isWithinDistance(requester, target)) {
            target.sendMessage(ChatColor.RED + "Player is too far away to trade.");
            requester.sendMessage(ChatColor.RED + "Player is too far away to trade.");
            return;
        }
        // Checked again because either player may have started another trade since the request was
        // sent.
        if (isInTrade(target) || isInTrade(requester)) {
            target.sendMessage(ChatColor.RED + "Either you or the requester is already in a trade.");
            return;
        }

        startTrade(requester, target);
    }

    public void cancelTrade(Player target) {
        TradeRequest request = pending.remove(target.getUniqueId());
        if (request == null || request.isExpired()) {
            target.sendMessage(ChatColor.RED + "No active trade request.");
            return;
        }
        Player requester = Bukkit.getPlayer(request.getRequester());
        if (requester != null) {
            requester.sendMessage(ChatColor.RED + "Trade request was cancelled.");
        }
        target.sendMessage(ChatColor.RED + "Trade request cancelled.");
    }

    public void startTrade(Player a, Player b) {
        TradeSession session = new TradeSession(plugin, a, b, this);
        sessions.put(a.getUniqueId(), session);
        sessions.put(b.getUniqueId(), session);
        session.open();
    }

    public void endSession(TradeSession session) {
        sessions.remove(session.getPlayerA().getUniqueId());
        sessions.remove(session.getPlayerB().getUniqueId());
    }

    public void shutdown() {
        // forceCancel removes entries from sessions, so iterate over a copy
        for (TradeSession session : new HashSet<>(sessions.values())) {
            session.forceCancel(ChatColor.RED + "Trade cancelled (server shutdown).");
        }
        sessions.clear();
        pending.clear();
    }

    public void sendMessageBoth(TradeSession session, String message) {
        // Players are fetched again by UUID, and any who are no longer online are skipped.
        Player a = Bukkit.getPlayer(session.getPlayerA().getUniqueId());
        Player b = Bukkit.getPlayer(session.getPlayerB().getUniqueId());
        if (a != null) {
            a.sendMessage(message);
        }
        if (b != null) {
            b.sendMessage(message);
        }
    }

    private boolean isWithinDistance(Player a, Player b) {
        if (!a.getWorld().equals(b.getWorld())) {
            return false;
        }
        // A limit of zero or below turns off the range check but still requires the same world.
        double max = plugin.getConfig().getDouble("trade.max-distance", 5.0);
        if (max <= 0) {
            return true;
        }
        // Squared distances avoid a square root. With the default 5.0, players 3 blocks apart on
        // one axis and 4 on another give 9 + 16 = 25, which equals 25 and is allowed.
        return a.getLocation().distanceSquared(b.getLocation()) <= max * max;
    }
}

/*
 * Enforces the rules of an open trade window by filtering clicks and drags from players who have a
 * session. It also turns closing the window or leaving the server into a cancellation. Each
 * handler looks up the player's session in the shared TradeManager, then checks that the view's
 * top inventory is that session's inventory, so other menus are left alone. Allowed changes to a
 * player's own side call resetAccept, which withdraws both acceptances.
 */
package dev.alvono;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class TradeListener implements Listener {
    private final TradeManager tradeManager;

    public TradeListener(TradeManager tradeManager) {
        this.tradeManager = tradeManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        TradeSession session = tradeManager.getSession(player);
        if (session == null) {
            return;
        }

        var top = event.getView().getTopInventory();
        if (!top.equals(session.getInventory())) {
            return;
        }

        int rawSlot = event.getRawSlot();
        // Raw slots 0 to 53 are the 54-slot trade grid and higher ones are the player's own
        // inventory. A click outside the window (raw slot -999) also counts as top here and is
        // later cancelled as not an own slot.
        boolean inTopInventory = rawSlot < top.getSize();
        // While the countdown runs, every click in the view is cancelled, including clicks on the
        // accept buttons and in the player's own inventory.
        if (session.isLocked()) {
            event.setCancelled(true);
            return;
        }

        // Either accept slot toggles the clicker's own acceptance, not the one for that button's
        // side.
        if (inTopInventory && session.isAcceptSlot(rawSlot)) {
            event.setCancelled(true);
            session.handleAccept(player);
            return;
        }

        if (inTopInventory) {
            boolean isA = player.getUniqueId().equals(session.getPlayerA().getUniqueId());
            boolean ownSlot = isA ? session.isASlot(rawSlot) : session.isBSlot(rawSlot);
            boolean otherSlot = isA ? session.isBSlot(rawSlot) : session.isASlot(rawSlot);

            if (otherSlot) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You cannot take items from the other side.");
                return;
            }
            // Divider panes, corner panes and bottom-row slots 47, 48, 50 and 51 belong to neither
            // side, so clicks there land here.
            if (!ownSlot) {
                event.setCancelled(true);
                return;
            }

            // Only plain clicks are allowed. Shift, number-key and double clicks move stacks between
            // inventories in ways the slot checks above do not cover.
            if (event.isShiftClick() || event.getClick().isKeyboardClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "Use drag/place in your trade slots (no shift-click).");
                return;
            }

            // A plain click in an own slot may change the offer, so both acceptances are
            // withdrawn.
            session.resetAccept();
        } else if (event.isShiftClick() || event.getClick() == ClickType.DOUBLE_CLICK) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Use drag/place in your trade slots (no shift-click).");
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }
        TradeSession session = tradeManager.getSession(player);
        if (session == null) {
            return;
        }

        var top = event.getView().getTopInventory();
        if (!top.equals(session.getInventory())) {
            return;
        }

        if (session.isLocked()) {
            event.setCancelled(true);
            return;
        }

        boolean isA = player.getUniqueId().equals(session.getPlayerA().getUniqueId());
        // One disallowed slot cancels the whole drag. Slots in the player's own inventory are
        // skipped.
        for (int rawSlot : event.getRawSlots()) {
            if (rawSlot >= top.getSize()) {
                continue;
            }
            boolean ownSlot = isA ? session.isASlot(rawSlot) : session.isBSlot(rawSlot);
            boolean otherSlot = isA ? session.isBSlot(rawSlot) : session.isASlot(rawSlot);
            if (otherSlot || !ownSlot) {
                event.setCancelled(true);
                player.sendMessage(ChatColor.RED + "You can only place items in your side.");
                return;
            }
        }

        // This is reached for any drag that was not cancelled, even one that only crosses the
        // player's own inventory.
        session.resetAccept();
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) {
            return;
        }
        TradeSession session = tradeManager.getSession(player);
        if (session == null) {
            return;
        }
        var top = event.getView().getTopInventory();
        // handleClose defers the cancellation and ignores closes caused by the session ending
        // itself.
        if (top.equals(session.getInventory())) {
            session.handleClose(player);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        TradeSession session = tradeManager.getSession(player);
        // Cancelling returns each side's items to its owner and ends the session for both players.
        if (session != null) {
            session.forceCancel(ChatColor.RED + "Trade cancelled (player left).");
        }
    }
}

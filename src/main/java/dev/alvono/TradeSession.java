/*
 * Runs one two-player trade in a shared 54-slot chest view. Each player fills their own 20-slot
 * side, and a click on either accept button toggles that player's own acceptance. When both have
 * accepted, a five-second countdown locks the window and then swaps the two sides' items. Any
 * change to an offer withdraws both acceptances and stops the countdown, while closing the window,
 * quitting or shutdown return each side's items to its owner. The ended and completing flags make
 * finishing happen once, and every finish closes both views and removes the session from the
 * TradeManager.
 */
package dev.alvono;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public final class TradeSession {
    private final AlvoNoPlugin plugin;
    private final TradeManager manager;
    private final Player playerA;
    private final Player playerB;
    private final Inventory inventory;

    private final Set<Integer> aSlots = new HashSet<>();
    private final Set<Integer> bSlots = new HashSet<>();
    /**
     * Accept buttons sit in the bottom row, slot 46 for A and 52 for B, outside both sides' slot
     * sets.
     */
    private final int aAcceptSlot = 46;
    private final int bAcceptSlot = 52;

    private boolean aAccepted = false;
    private boolean bAccepted = false;
    /**
     * True from startCountdown until resetAccept cancels the countdown. The listener refuses every
     * click and drag while it is set.
     */
    private boolean locked = false;
    /**
     * completing is set only by a finished trade, and ended by either kind of finish. Both make
     * later cancels and closes do nothing.
     */
    private boolean completing = false;
    private boolean ended = false;
    private BukkitTask countdownTask;

    public TradeSession(AlvoNoPlugin plugin, Player a, Player b, TradeManager manager) {
        this.plugin = plugin;
        this.playerA = a;
        this.playerB = b;
        this.manager = manager;
        this.inventory = Bukkit.createInventory(null, 54, "Trade: " + a.getName() + " <-> " + b.getName());
        setupLayout();
    }

    public Player getPlayerA() {
        return playerA;
    }

    public Player getPlayerB() {
        return playerB;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isASlot(int slot) {
        return aSlots.contains(slot);
    }

    public boolean isBSlot(int slot) {
        return bSlots.contains(slot);
    }

    public boolean isAcceptSlot(int slot) {
        return slot == aAcceptSlot || slot == bAcceptSlot;
    }

    public boolean isLocked() {
        return locked;
    }

    public void open() {
        playerA.openInventory(inventory);
        playerB.openInventory(inventory);
        updateButtons();
        manager.sendMessageBoth(this, ChatColor.YELLOW + "Trade started. Place items and click Accept.");
    }

    private void setupLayout() {
        // Rows 0 to 4 give A columns 0 to 3 (slots 0-3, 9-12, up to 36-39) and B columns 5 to 8
        // (5-8, up to 41-44), 20 slots each.
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col <= 3; col++) {
                aSlots.add(row * 9 + col);
            }
            for (int col = 5; col <= 8; col++) {
                bSlots.add(row * 9 + col);
            }
        }

        ItemStack divider = makePane(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Column 4 of all six rows holds the divider, in slots 4, 13, 22, 31, 40 and 49.
        for (int row = 0; row < 6; row++) {
            inventory.setItem(row * 9 + 4, divider);
        }

        inventory.setItem(45, makePane(Material.BLACK_STAINED_GLASS_PANE, " "));
        inventory.setItem(53, makePane(Material.BLACK_STAINED_GLASS_PANE, " "));
    }

    public void handleAccept(Player player) {
        if (locked) {
            player.sendMessage(ChatColor.RED + "Trade is locked. Wait for completion.");
            return;
        }
        // Each click toggles, so a second click withdraws acceptance. A player who is neither A
        // nor B changes nothing.
        if (player.getUniqueId().equals(playerA.getUniqueId())) {
            aAccepted = !aAccepted;
        } else if (player.getUniqueId().equals(playerB.getUniqueId())) {
            bAccepted = !bAccepted;
        }
        updateButtons();

        if (aAccepted && bAccepted) {
            startCountdown();
        }
    }

    public void resetAccept() {
        if (aAccepted || bAccepted) {
            aAccepted = false;
            bAccepted = false;
            updateButtons();
        }
        // Cancelling the countdown is also what unlocks the window.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
            locked = false;
            manager.sendMessageBoth(this, ChatColor.RED + "Trade changed. Countdown cancelled.");
        }
    }

    private void startCountdown() {
        // Stops a second timer from being scheduled while one is still stored.
        if (countdownTask != null) {
            return;
        }
        locked = true;
        manager.sendMessageBoth(this, ChatColor.GREEN + "Both accepted. Trade will complete in 5 seconds...");
        // With no delay and a 20-tick period, the task announces 5, 4, 3, 2, 1 on ticks 0 through
        // 80 and completes on tick 100. At 20 ticks per second, that is about five seconds.
        countdownTask = new BukkitRunnable() {
            int seconds = 5;

            @Override
            public void run() {
                if (seconds <= 0) {
                    completeTrade();
                    cancel();
                    return;
                }
                manager.sendMessageBoth(TradeSession.this, ChatColor.GRAY + "Completing in " + seconds + "...");
                seconds--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void completeTrade() {
        if (ended) {
            return;
        }
        ended = true;
        completing = true;
        List<ItemStack> aItems = collectItems(aSlots);
        List<ItemStack> bItems = collectItems(bSlots);

        clearSlots(aSlots);
        clearSlots(bSlots);

        // The sides are swapped here: A receives what B placed, and B receives what A placed.
        giveItems(playerA, bItems);
        giveItems(playerB, aItems);

        // Closing comes after the flags are set, so the close events it fires reach handleClose
        // and return early. endSession runs last.
        playerA.closeInventory();
        playerB.closeInventory();
        manager.sendMessageBoth(this, ChatColor.GREEN + "Trade completed.");
        manager.endSession(this);
    }

    public void forceCancel(String reason) {
        if (completing || ended) {
            return;
        }
        // Set before the views are closed, so the close events raised below do not schedule
        // another cancel.
        ended = true;
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        returnItems();
        playerA.closeInventory();
        playerB.closeInventory();
        manager.sendMessageBoth(this, reason);
        manager.endSession(this);
    }

    public void handleClose(Player player) {
        if (completing || ended) {
            return;
        }
        // The cancel runs on a later server tick rather than inside the close event. If both
        // players close, the second scheduled cancel finds ended set and stops.
        plugin.getServer().getScheduler().runTask(plugin, () ->
            forceCancel(ChatColor.RED + "Trade cancelled (" + player.getName() + " closed the menu).")
        );
    }

    private void returnItems() {
        List<ItemStack> aItems = collectItems(aSlots);
        List<ItemStack> bItems = collectItems(bSlots);
        clearSlots(aSlots);
        clearSlots(bSlots);
        giveItems(playerA, aItems);
        giveItems(playerB, bItems);
    }

    private List<ItemStack> collectItems(Set<Integer> slots) {
        List<ItemStack> items = new ArrayList<>();
        for (int slot : slots) {
            ItemStack item = inventory.getItem(slot);
            // Clones are kept because clearSlots empties the slots right after collection.
            if (item != null && item.getType() != Material.AIR) {
                items.add(item.clone());
            }
        }
        return items;
    }

    private void clearSlots(Set<Integer> slots) {
        for (int slot : slots) {
            inventory.setItem(slot, null);
        }
    }

    private void giveItems(Player player, List<ItemStack> items) {
        for (ItemStack item : items) {
            if (item == null || item.getType() == Material.AIR) {
                continue;
            }
            // addItem returns what did not fit, and that is dropped at the player's feet rather
            // than lost.
            HashMap<Integer, ItemStack> leftover = player.getInventory().addItem(item);
            if (!leftover.isEmpty()) {
                leftover.values().forEach(stack -> player.getWorld().dropItemNaturally(player.getLocation(), stack));
            }
        }
    }

    private void updateButtons() {
        inventory.setItem(aAcceptSlot, makeAcceptItem(aAccepted, "Your Accept"));
        inventory.setItem(bAcceptSlot, makeAcceptItem(bAccepted, "Your Accept"));
    }

    private ItemStack makeAcceptItem(boolean accepted, String label) {
        // Lime wool marked Accepted when set, red wool asking for a click otherwise. Attributes
        // are hidden from the tooltip.
        Material mat = accepted ? Material.LIME_WOOL : Material.RED_WOOL;
        String name = accepted
            ? ChatColor.GREEN + label + " (Accepted)"
            : ChatColor.RED + label + " (Click to Accept)";
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
            item.setItemMeta(meta);
        }
        return item;
    }

    private ItemStack makePane(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            item.setItemMeta(meta);
        }
        return item;
    }
}

// Bukkit API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;

public final class InventoryClickEvent extends InventoryInteractEvent {
    private final int rawSlot;
    private final ClickType click;

    /**
     * Bukkit's constructor also takes a slot type and an action.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public int getRawSlot() { return rawSlot; }

    public ClickType getClick() { return click; }

    public boolean isShiftClick() { return click == ClickType.SHIFT_LEFT; }
}

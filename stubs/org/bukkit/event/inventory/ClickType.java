// Bukkit API stand-in.
package org.bukkit.event.inventory;

/**
 * Holds four of Bukkit's click types; RIGHT, DROP and others are absent.
 */
public enum ClickType {
    LEFT, SHIFT_LEFT, NUMBER_KEY, DOUBLE_CLICK;

    public boolean isKeyboardClick() { return this == NUMBER_KEY; }
}

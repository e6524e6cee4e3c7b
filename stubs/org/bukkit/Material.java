// Bukkit API stand-in.
package org.bukkit;

/**
 * Holds only nine materials, unlike Bukkit's full list.
 */
public enum Material {
    AIR, BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, LIME_WOOL, RED_WOOL, DIAMOND, EMERALD, IRON_INGOT, STONE
}

// Bukkit API stand-in.
package org.bukkit.inventory.meta;

import org.bukkit.inventory.ItemFlag;

// Names and flags only change how a client draws an item, so the stand-in keeps neither.
public final class ItemMeta {
    public void setDisplayName(String displayName) {
    }

    public void addItemFlags(ItemFlag... itemFlags) {
    }
}

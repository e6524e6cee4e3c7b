// Bukkit API stand-in.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public final class World {
    private final String name;
    // Kept so that the stand-in's users can see what was dropped.
    public final List<ItemStack> drops = new ArrayList<>();

    public World(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public void dropItemNaturally(Location location, ItemStack item) {
        drops.add(item);
        System.out.println("[drop] " + item + " at " + location);
    }
}

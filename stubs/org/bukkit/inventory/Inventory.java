// Bukkit API stand-in.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class Inventory {
    /**
     * Every material stacks to 64 here; Bukkit uses each item's own maximum stack size.
     */
    private static final int MAX_STACK = 64;
    private final ItemStack[] contents;

    public Inventory(int size) { this.contents = new ItemStack[size]; }

    public int getSize() { return contents.length; }

    public ItemStack getItem(int slot) { return contents[slot]; }

    public void setItem(int slot, ItemStack item) { contents[slot] = item; }

    // Tops up stacks of the same material to 64, then fills empty slots; returns what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int left = item.getAmount();
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                // Stacks match by material alone here, whereas Bukkit also requires equal item
                // meta.
                if (contents[slot] != null && contents[slot].getType() == item.getType()) {
                    int moved = Math.min(left, MAX_STACK - contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    left -= moved;
                }
            }
            for (int slot = 0; slot < contents.length && left > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = item.clone();
                    contents[slot].setAmount(Math.min(left, MAX_STACK));
                    left -= contents[slot].getAmount();
                }
            }
            if (left > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(left);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    @Override
    public String toString() {
        return IntStream.range(0, contents.length).filter(slot -> contents[slot] != null)
            .mapToObj(slot -> slot + "=" + contents[slot]).collect(Collectors.joining(", "));
    }
}

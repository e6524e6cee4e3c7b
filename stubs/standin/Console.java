// Stand-in for a Minecraft server's console (see README): loads the plug-in and carries out typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public final class Console {
    private Console() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            try {
                run(server, line.trim());
            } catch (Exception e) {
                System.out.println("? " + line + " (" + e + ")");
            }
        }
        server.disable();
    }

    public static void run(Server server, String line) throws Exception {
        String[] w = line.split(" +");
        if (line.startsWith("/")) {
            server.dispatchCommand(server.getConsoleSender(), line.substring(1));
        } else if (w.length > 1 && w[1].startsWith("/")) {
            server.dispatchCommand(player(server, w[0]), line.substring(line.indexOf('/') + 1));
        } else if (w[0].equals("join")) {
            server.join(w[1], location(server, w.length > 2 ? w : new String[] {"", "", "world", "0", "64", "0"}));
        } else if (w[0].equals("reload")) {
            server.disable();
            server.enable();
        } else if (w[0].equals("tick")) {
            server.getScheduler().tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
        } else if (!line.isEmpty()) {
            act(server, player(server, w[1]), w, line);
        }
    }

    private static void act(Server server, Player player, String[] w, String line) {
        InventoryView view = player.getOpenInventory();
        if (view == null && w[0].matches("click|drag")) {
            throw new IllegalStateException(player.getName() + " has no open menu");
        }
        switch (w[0]) {
            case "quit" -> server.quit(player);
            case "move" -> player.teleport(location(server, w));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "xp" -> {
                PlayerExpChangeEvent event = new PlayerExpChangeEvent(player, Integer.parseInt(w[2]));
                server.getPluginManager().callEvent(event);
                player.setTotalExperience(player.getTotalExperience() + event.getAmount());
            }
            case "click" -> {
                int rawSlot = Integer.parseInt(w[2]);
                ClickType click = w.length < 4 ? ClickType.LEFT : w[3].equals("shift") ? ClickType.SHIFT_LEFT
                    : w[3].equals("key") ? ClickType.NUMBER_KEY : ClickType.DOUBLE_CLICK;
                // Shift and number-key clicks only fire the event; nothing moves afterwards, where
                // the game would move the item.
                InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, click);
                server.getPluginManager().callEvent(event);
                // Carried out as a plain left click: the cursor and the slot swap.
                if (!event.isCancelled() && click == ClickType.LEFT) {
                    // The game would merge two stacks of the same material here instead of
                    // swapping them.
                    ItemStack item = view.getItem(rawSlot);
                    view.setItem(rawSlot, player.getItemOnCursor());
                    player.setItemOnCursor(item);
                }
                // A double click gathers the cursor's material from the menu and own inventory (90 slots).
                if (!event.isCancelled() && click == ClickType.DOUBLE_CLICK) {
                    ItemStack cursor = player.getItemOnCursor();
                    for (int slot = 0; slot < 90; slot++) {
                        ItemStack item = view.getItem(slot);
                        if (item != null && item.getType() == cursor.getType()) {
                            // Unlike the game, which stops gathering at the material's maximum
                            // stack size, every matching stack is added to the cursor.
                            cursor.setAmount(cursor.getAmount() + item.getAmount());
                            view.setItem(slot, null);
                        }
                    }
                }
            }
            case "drag" -> {
                Set<Integer> rawSlots = new LinkedHashSet<>();
                Arrays.stream(w, 2, w.length).forEach(slot -> rawSlots.add(Integer.parseInt(slot)));
                ItemStack cursor = player.getItemOnCursor();
                if (cursor == null) {
                    return;
                }
                InventoryDragEvent event = new InventoryDragEvent(view, rawSlots);
                server.getPluginManager().callEvent(event);
                if (event.isCancelled()) {
                    return;
                }
                // The cursor stack is spread evenly over empty slots and those of its material.
                int each = cursor.getAmount() / rawSlots.size();
                for (int rawSlot : rawSlots) {
                    ItemStack old = view.getItem(rawSlot);
                    // Unlike the game, slots holding another material still count in the split and
                    // no slot is capped at the stack size: 10 on the cursor over an empty slot and
                    // one of another material places 5 and keeps 5.
                    if (each > 0 && (old == null || old.getType() == cursor.getType())) {
                        ItemStack placed = cursor.clone();
                        placed.setAmount(each + (old == null ? 0 : old.getAmount()));
                        view.setItem(rawSlot, placed);
                        cursor.setAmount(cursor.getAmount() - each);
                    }
                }
                player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
            }
            case "close" -> player.closeInventory();
            case "send" -> {
                String[] parts = line.split(" +", 4);
                byte[] message = (parts.length > 3 ? parts[3] : "").getBytes(StandardCharsets.UTF_8);
                server.getMessenger().dispatchIncomingMessage(player, w[2], message);
            }
            case "show" -> System.out.println("[show " + w[1] + "] inventory: " + player.getInventory()
                + "; cursor: " + player.getItemOnCursor() + "; menu: " + (view == null ? "none" : view.getTopInventory())
                + "; experience: " + player.getTotalExperience() + "; permissions: " + player.permissions);
            default -> System.out.println("? unknown line: " + line);
        }
    }

    private static Player player(Server server, String name) {
        return Objects.requireNonNull(server.getPlayerExact(name), () -> "no player " + name + " online");
    }

    // WORLD X Y Z from the third word on.
    private static Location location(Server server, String[] w) {
        return new Location(server.getWorld(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]), Double.parseDouble(w[5]));
    }
}

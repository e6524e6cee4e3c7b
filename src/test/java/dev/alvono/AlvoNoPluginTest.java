/*
 * Exercises the trade command, the shared trade menu, the two plug-in message channels and the
 * item-use permission grants through typed lines, then checks chat lines, menu slots, inventories
 * and the bytes sent. Each test gets a new server in a fresh temporary folder, so nothing carries
 * over between tests. Every test starts with Alice holding ten diamonds and Bob, at x 3 in world,
 * holding five emeralds. Chat is read from each player's messages list, which keeps every line
 * since joining. So last() sees only the newest line, and index-based checks count the earlier
 * lines too.
 */
package dev.alvono;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Console;

// Drives the plug-in as the stand-in server loads it from plugin.yml, with the lines a user types.
final class AlvoNoPluginTest {
    /**
     * The refusal line the checks expect when the other player is in another world or beyond
     * max-distance.
     */
    private static final String FAR = "Player is too far away to trade.";

    /**
     * JUnit supplies a new empty folder for each test, so a config.yml written by one test never
     * reaches the next.
     */
    @TempDir
    File folder;
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // Each new server also becomes the one Bukkit.getServer returns, so the plug-in's handlers
        // see this test's server.
        server = new Server(folder);
        // Enabling loads the plug-in named in plugin.yml and runs onEnable, which writes the
        // default config that the first test reads back.
        server.enable();
        // Every test starts from here: Alice with 10 diamonds and Bob with 5 emeralds, both stacks
        // in inventory slot 0.
        type("join Alice", "join Bob world 3 64 0", "give Alice DIAMOND 10", "give Bob EMERALD 5");
    }

    private void type(String... lines) throws Exception {
        for (String line : lines) {
            Console.run(server, line);
        }
    }

    private Player player(String name) {
        return server.getPlayerExact(name);
    }

    /**
     * Throws if the player has had no message yet, since get(-1) is out of range.
     */
    private String last(String name) {
        List<String> messages = player(name).messages;
        return messages.get(messages.size() - 1);
    }

    /**
     * Reads Alice's open view by raw slot, so 0 to 53 are menu slots; an empty slot prints as
     * "null" through String.valueOf.
     */
    private String menu(int slot) {
        return String.valueOf(player("Alice").getOpenInventory().getItem(slot));
    }

    /**
     * After a cancel, each player must hold exactly their own stack back in slot 0 and nothing
     * else.
     */
    private void assertItemsReturned() {
        assertEquals(List.of("0=DIAMOND x10", "0=EMERALD x5"), List.of(player("Alice").getInventory().toString(),
            player("Bob").getInventory().toString()));
    }

    /**
     * The reload after the write is what lets the lines typed next see the new values.
     */
    private void writeConfig(String yaml) throws Exception {
        Files.writeString(new File(folder, "plugins/AlvoNo/config.yml").toPath(), yaml);
        type("reload");
    }

    // Alice offers her diamonds in slot 0, Bob his emeralds in slot 5.
    private void openTrade() throws Exception {
        // The menu has 54 slots, so raw slot 54 is slot 0 of the clicker's own inventory. Each
        // player picks up their stack from there before clicking a menu slot.
        type("Alice /trade Bob", "Bob /trade accept", "click Alice 54", "click Alice 0", "click Bob 54", "click Bob 5");
    }

    @Test
    void enablingWritesTheDefaultConfig() throws Exception {
        assertTrue(Files.readString(folder.toPath().resolve("plugins/AlvoNo/config.yml")).contains("max-distance: 5.0"));
    }

    @Test
    void requestIsHeldForItsTargetAndBothAreTold() throws Exception {
        // Carol is refused because Bob, the target, already holds Alice's pending request.
        type("Alice /trade Bob", "join Carol", "Carol /trade Bob");
        assertEquals("Trade request sent to Bob.", last("Alice"));
        assertEquals("Trade request from Alice. Type /trade accept or /trade cancel.", last("Bob"));
        assertEquals("That player already has a pending trade request.", last("Carol"));
    }

    @Test
    void badRequestsAreRefused() throws Exception {
        List<String> console = new ArrayList<>();
        // A plain lambda sender is not a player, so the command refuses it; a line dispatched
        // directly carries no slash.
        server.dispatchCommand(console::add, "trade Bob");
        assertEquals(List.of("Only players can use this command."), console);
        // Four lines give four refusals in order: no argument and two arguments both give the
        // usage line, an unknown name is not found, and Alice cannot target herself.
        type("Alice /trade", "Alice /trade Bob Bob", "Alice /trade Nobody", "Alice /trade Alice");
        String usage = "Usage: /trade <player|accept|cancel>";
        assertEquals(List.of(usage, usage, "Player not found or not online.", "You cannot trade with yourself."),
            player("Alice").messages);
        // Once Bob accepts, Alice is in a trade, so Carol's request to her is refused.
        type("join Carol", "Alice /trade Bob", "Bob /trade accept", "Carol /trade Alice");
        assertEquals("Either you or the target is already in a trade.", last("Carol"));
    }

    @Test
    void distanceAndWorldLimitRequests() throws Exception {
        // With the default max-distance of 5.0, Bob at x 6 is refused, although Bob at x 3 in the
        // setup is accepted.
        type("move Bob world 6 64 0", "Alice /trade Bob");
        assertEquals(FAR, last("Alice"));
        // With the limit disabled, another world is still too far.
        writeConfig("trade:\n  max-distance: 0\n");
        type("move Bob nether 0 64 0", "Alice /trade Bob");
        assertEquals(FAR, last("Alice"));
        // Bob at x 100 is accepted only because max-distance 0 turns the distance check off within
        // the same world.
        type("move Bob world 100 64 0", "Alice /trade Bob");
        assertEquals("Trade request sent to Bob.", last("Alice"));
    }

    @Test
    void acceptOpensOneMenuForBoth() throws Exception {
        type("Alice /trade Bob", "Bob /trade accept");
        // Both players' views must hold the very same 54-slot inventory, so what one places the
        // other sees.
        Inventory menu = player("Alice").getOpenInventory().getTopInventory();
        assertSame(menu, player("Bob").getOpenInventory().getTopInventory());
        assertEquals(54, menu.getSize());
        // The replace expands each short name, so GRAY_PANE reads GRAY_STAINED_GLASS_PANE x1. A
        // gray column at slots 4, 13, 22, 31 and 40 divides the two sides, and in the bottom row
        // 46 and 52 are the red accept buttons.
        assertEquals(("4=GRAY_PANE, 13=GRAY_PANE, 22=GRAY_PANE, 31=GRAY_PANE, 40=GRAY_PANE, 45=BLACK_PANE, 46=RED_WOOL x1, "
            + "49=GRAY_PANE, 52=RED_WOOL x1, 53=BLACK_PANE").replace("_PANE", "_STAINED_GLASS_PANE x1"), menu.toString());
    }

    @Test
    void acceptIsRefused() throws Exception {
        type("Bob /trade accept");
        assertEquals("No active trade request.", last("Bob"));
        // Bob moves to x 9, out of range, between the request and the accept, so both players are
        // told it is too far.
        type("Alice /trade Bob", "move Bob world 9 64 0", "Bob /trade accept");
        assertEquals(List.of(FAR, FAR), List.of(last("Alice"), last("Bob")));
        // Alice leaves after sending the request, so accepting it finds no requester online.
        type("move Bob world 3 64 0", "Alice /trade Bob", "quit Alice", "Bob /trade accept");
        assertEquals("Requester is not online.", last("Bob"));
        // Bob's accept puts Alice in a trade, so she cannot then accept Carol's request.
        type("join Alice", "join Carol", "Alice /trade Bob", "Carol /trade Alice", "Bob /trade accept", "Alice /trade accept");
        assertEquals("Either you or the requester is already in a trade.", last("Alice"));
    }

    @Test
    void declineDropsTheRequest() throws Exception {
        type("Alice /trade Bob", "Bob /trade cancel");
        // Declining tells both sides and removes the request, so the accept that follows finds
        // nothing.
        assertEquals(List.of("Trade request was cancelled.", "Trade request cancelled."), List.of(last("Alice"), last("Bob")));
        type("Bob /trade accept");
        assertEquals("No active trade request.", last("Bob"));
    }

    @Test
    void offersGoIntoOwnSideOnly() throws Exception {
        // Alice picks up her diamonds from raw slot 54. She then tries Bob's side, the divider,
        // the bottom row, a drag into it, a shift click and a number key.
        type("Alice /trade Bob", "Bob /trade accept", "click Alice 54", "click Alice 5", "click Alice 4", "click Alice 47",
            "drag Alice 1 47", "click Alice 0 shift", "click Alice 0 key");
        String noShift = "Use drag/place in your trade slots (no shift-click).";
        assertEquals(List.of("You cannot take items from the other side.", "You can only place items in your side.", noShift, noShift),
            player("Alice").messages.subList(2, 6));
        // None of those attempts took anything from the stack on the cursor.
        assertEquals("DIAMOND x10", String.valueOf(player("Alice").getItemOnCursor()));
        // Dragging over slots 0 and 39, both on Alice's side, splits the ten diamonds evenly: 10 /
        // 2 = 5 in each.
        type("drag Alice 0 39");
        assertEquals(5, player("Alice").getOpenInventory().getItem(39).getAmount());
        // A double click must not gather Bob's offer onto Alice's cursor.
        type("click Bob 54", "click Bob 5", "give Alice EMERALD", "click Alice 54", "click Alice 54 double", "click Alice 0 double");
        // Bob's offer must still be the full five emeralds in menu slot 5.
        assertEquals("EMERALD x5", menu(5));
    }

    @Test
    void changingOwnSideClearsBothAccepts() throws Exception {
        openTrade();
        // Either button toggles the clicker's own accept.
        type("click Alice 46", "click Alice 52");
        // Two toggles cancel out, so Alice's button at 46 is red again.
        assertEquals("RED_WOOL x1", menu(46));
        // Alice accepts, then Bob takes his emeralds out of slot 5. That clears Alice's accept, so
        // 46 is red, and Bob's own click on 52 then makes his button lime.
        type("click Alice 46", "click Bob 5", "click Bob 52");
        assertEquals(List.of("RED_WOOL x1", "LIME_WOOL x1"), List.of(menu(46), menu(52)));
    }

    @Test
    void bothAcceptsLockTheMenuAndCompleteTheTrade() throws Exception {
        openTrade();
        // 2304 stone is 36 slots of 64, which fills Bob's inventory. After both accept, the clicks
        // at 0 and 54 must be refused, and 100 ticks bring the countdown to its last step.
        type("give Bob STONE 2304", "click Alice 46", "click Bob 52", "click Alice 0", "click Bob 54", "tick 100");
        assertNull(player("Alice").getItemOnCursor());
        assertNull(player("Bob").getItemOnCursor());
        assertEquals("Completing in 1...", last("Alice"));
        // One more tick completes the trade.
        type("tick");
        assertEquals("Trade completed.", last("Bob"));
        assertEquals("0=EMERALD x5", player("Alice").getInventory().toString());
        // Bob's inventory is full, so the diamonds are dropped at his feet.
        assertEquals("[DIAMOND x10]", server.getWorld("world").drops.toString());
        // Completing the trade also closes the menu.
        assertNull(player("Bob").getOpenInventory());
    }

    @Test
    void closingOrQuittingReturnsOwnItems() throws Exception {
        openTrade();
        // When one player closes the menu, the trade is cancelled for both: Bob's menu is closed
        // and each player gets back exactly what they offered.
        type("close Alice", "tick");
        assertEquals("Trade cancelled (Alice closed the menu).", last("Bob"));
        assertItemsReturned();
        assertNull(player("Bob").getOpenInventory());
        openTrade();
        // Quitting also cancels the trade; only Alice, who is still online, is checked for her
        // returned diamonds.
        type("quit Bob");
        assertEquals("Trade cancelled (player left).", last("Alice"));
        assertEquals("0=DIAMOND x10", player("Alice").getInventory().toString());
    }

    @Test
    void disablingCancelsOpenTrades() throws Exception {
        openTrade();
        // Disabling runs onDisable directly, which must cancel the open trade and give both offers
        // back.
        server.disable();
        assertEquals("Trade cancelled (server shutdown).", last("Bob"));
        assertItemsReturned();
    }

    @Test
    void handshakeIsEchoed() throws Exception {
        // The five bytes of "hello" come back unchanged on dukki:dukki, and other:channel gets no
        // reply at all.
        type("send Alice dukki:dukki hello", "send Alice other:channel hello");
        assertEquals(List.of("dukki:dukki 68 65 6c 6c 6f"), player("Alice").pluginMessages);
    }

    @Test
    void experienceIsSentAsBigEndianInt() throws Exception {
        // 300 is 0x012C, so in big-endian order it is 00 00 01 2c. One message follows the xp line
        // and one answers the dukki:xp request.
        type("xp Alice 300", "send Alice dukki:xp");
        assertEquals(List.of("dukki:xp 00 00 01 2c", "dukki:xp 00 00 01 2c"), player("Alice").pluginMessages);
    }

    @Test
    void itemUsePermissionsAreGrantedToOnlineAndJoiningPlayers() throws Exception {
        // Alice was online before the reload and Carol joins after it, so both paths must grant
        // the two nodes; the TreeMap gives a fixed order.
        writeConfig("item-use-permissions:\n- alvono.a\n- alvono.b\n");
        type("join Carol");
        assertEquals(List.of("{alvono.a=true, alvono.b=true}", "{alvono.a=true, alvono.b=true}"),
            Stream.of("Alice", "Carol").map(name -> player(name).permissions.toString()).toList());
    }
}

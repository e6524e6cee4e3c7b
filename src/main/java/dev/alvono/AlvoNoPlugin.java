/*
 * Sets up the plugin when it is enabled. One TradeManager is shared by the trade command and the
 * trade listener. The dukki listener is registered as an event listener and as the receiver for
 * the dukki:dukki and dukki:xp plugin channels. The item-use listener is registered and then run
 * once with grantAllOnline. On disable, the manager cancels any trades still open.
 */
package dev.alvono;

import org.bukkit.plugin.java.JavaPlugin;

public final class AlvoNoPlugin extends JavaPlugin {
    private TradeManager tradeManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        tradeManager = new TradeManager(this);
        getServer().getPluginManager().registerEvents(new TradeListener(tradeManager), this);

        getCommand("trade").setExecutor(new TradeCommand(tradeManager));

        DukkiListener dukkiListener = new DukkiListener(this);
        getServer().getPluginManager().registerEvents(dukkiListener, this);
        getServer().getMessenger().registerIncomingPluginChannel(this, "dukki:dukki", dukkiListener);
        getServer().getMessenger().registerOutgoingPluginChannel(this, "dukki:dukki");
        getServer().getMessenger().registerIncomingPluginChannel(this, "dukki:xp", dukkiListener);
        getServer().getMessenger().registerOutgoingPluginChannel(this, "dukki:xp");

        ItemUsePermissionsListener itemUsePermissionsListener = new ItemUsePermissionsListener(this);
        getServer().getPluginManager().registerEvents(itemUsePermissionsListener, this);
        itemUsePermissionsListener.grantAllOnline();
    }

    @Override
    public void onDisable() {
        // This is null only if enable stopped before the manager was created.
        if (tradeManager != null) {
            tradeManager.shutdown();
        }
    }
}

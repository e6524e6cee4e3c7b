/*
 * Handles /trade with exactly one argument. The words accept and cancel act on the sender's
 * pending request. Anything else is taken as the name of an online player, who is sent a request
 * once checks for self-trade, existing trades and an already pending request pass.
 */
package dev.alvono;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TradeCommand implements CommandExecutor {
    private final TradeManager tradeManager;

    public TradeCommand(TradeManager tradeManager) {
        this.tradeManager = tradeManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks only get a plain message. Every path returns true, so the
        // server never prints the command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use this command.");
            return true;
        }

        if (args.length != 1) {
            player.sendMessage(ChatColor.RED + "Usage: /trade <player|accept|cancel>");
            return true;
        }

        String subcommand = args[0];
        // Keywords are matched before any name lookup, so a player named accept or cancel cannot
        // be targeted.
        if (subcommand.equalsIgnoreCase("accept")) {
            tradeManager.acceptTrade(player);
            return true;
        }
        if (subcommand.equalsIgnoreCase("cancel")) {
            tradeManager.cancelTrade(player);
            return true;
        }

        Player target = player.getServer().getPlayerExact(subcommand);
        if (target == null) {
            player.sendMessage(ChatColor.RED + "Player not found or not online.");
            return true;
        }
        if (target.getUniqueId().equals(player.getUniqueId())) {
            player.sendMessage(ChatColor.RED + "You cannot trade with yourself.");
            return true;
        }
        if (tradeManager.isInTrade(player) || tradeManager.isInTrade(target)) {
            player.sendMessage(ChatColor.RED + "Either you or the target is already in a trade.");
            return true;
        }
        // Only one request per target is held, so a second requester is turned away until the
        // first expires or is answered.
        if (tradeManager.hasPending(target)) {
            player.sendMessage(ChatColor.RED + "That player already has a pending trade request.");
            return true;
        }

        tradeManager.sendTradeRequest(player, target);
        return true;
    }
}

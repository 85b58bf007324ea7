/*
 * Handles /enchant. onCommand sends the first argument, lowercased, to the reload, list, give,
 * portable-anvil or help handler. Each handler checks its own permission and replies with colored
 * Adventure text. give and portableanvil build their item through the static factories on
 * VillagerTradeManager and PortableAnvilListener, put it into the target's inventory and drop any
 * overflow. onTabComplete suggests subcommands, online player names, registered enchantment ids or
 * sample levels depending on the argument position. Every onCommand path returns true, so Bukkit
 * never prints the command's usage text.
 */
package com.example.enchantplus.command;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.enchant.CustomEnchantment;
import com.example.enchantplus.listener.PortableAnvilListener;
import com.example.enchantplus.manager.VillagerTradeManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EnchantCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Used for config reload, for access to the enchantment manager, and as the argument to both
     * item factories.
     */
    private final EnchantPlus plugin;
    
    public EnchantCommand(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, 
                             @NotNull String label, @NotNull String[] args) {
        
        // A bare /enchant shows the same help text as /enchant help.
        if (args.length == 0) {
            return showHelp(sender);
        }
        
        // Lowercasing the subcommand lets "RELOAD" or "Give" match the case labels. The remaining
        // arguments are passed on unchanged.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "reload":
                return handleReload(sender);
            
            case "list":
                return handleList(sender);
            
            case "give":
                return handleGive(sender, args);
            
            // Both spellings reach the same handler, and tab completion offers both.
            case "portableanvil":
            case "portable":
                return handlePortableAnvil(sender, args);
            
            case "help":
                return showHelp(sender);
            
            default:
                sender.sendMessage(Component.text("不明なコマンドです。/enchant help でヘルプを表示")
                        .color(NamedTextColor.RED));
                return true;
        }
    }
    
    /**
     * The config is reloaded first and reloadEnchantments runs after it, so anything the
     * enchantments read from the config comes from the freshly loaded file.
     */
    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("enchantplus.command.reload")) {
            sender.sendMessage(Component.text("権限がありません: enchantplus.command.reload")
                    .color(NamedTextColor.RED));
            return true;
        }
        
        plugin.reloadConfig();
        plugin.getEnchantmentManager().reloadEnchantments();
        sender.sendMessage(Component.text("設定をリロードしました！")
                .color(NamedTextColor.GREEN));
        return true;
    }
    
    private boolean handleList(CommandSender sender) {
        if (!sender.hasPermission("enchantplus.command.list")) {
            sender.sendMessage(Component.text("権限がありません: enchantplus.command.list")
                    .color(NamedTextColor.RED));
            return true;
        }
        
        sender.sendMessage(Component.text("=== カスタムエンチャント一覧 ===").color(NamedTextColor.GOLD));
        
        for (CustomEnchantment enchant : plugin.getEnchantmentManager().getAllEnchantments()) {
            String status = enchant.isEnabled() ? "§a有効" : "§c無効";
            double baseValue = enchant.getBaseValue();
            int maxLevel = enchant.getMaxLevel();
            
            // The base value is formatted with one decimal place. For example, 1.25 prints as
            // "1.3" and 2 prints as "2.0".
            sender.sendMessage(Component.text(
                String.format("%s %s (ID: %s) - 基礎値: %.1f, 最大Lv: %d",
                    status,
                    enchant.getDisplayName(),
                    enchant.getId(),
                    baseValue,
                    maxLevel
                )
            ));
        }
        
        return true;
    }
    
    /**
     * Expects give, then the player, the enchantment id and the level. args[0] is "give" itself,
     * which is why at least four arguments are required.
     */
    private boolean handleGive(CommandSender sender, String[] args) {
        if (args.length < 4) {
            sender.sendMessage(Component.text("使用方法: /enchant give <プレイヤー> <エンチャント> <レベル>")
                    .color(NamedTextColor.RED));
            return true;
        }
        
        // Bukkit.getPlayer looks only among online players, so an offline name ends in the
        // not-found message.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) {
            sender.sendMessage(Component.text("プレイヤーが見つかりません: " + args[1])
                    .color(NamedTextColor.RED));
            return true;
        }
        
        // 権限チェック: 自分自身への付与か他人への付与か
        boolean isSelf = sender.equals(target);
        
        if (isSelf) {
            // 自分自身への付与
            if (!sender.hasPermission("enchantplus.command.give")) {
                sender.sendMessage(Component.text("権限がありません: enchantplus.command.give")
                        .color(NamedTextColor.RED));
                return true;
            }
        } else {
            // 他人への付与
            if (!sender.hasPermission("enchantplus.command.give.others")) {
                sender.sendMessage(Component.text("権限がありません: enchantplus.command.give.others")
                        .color(NamedTextColor.RED));
                return true;
            }
        }
        
        String enchantId = args[2];
        // A null result means the id is not registered. Tab completion offers the registered ids
        // for this argument.
        CustomEnchantment enchant = plugin.getEnchantmentManager().getEnchantment(enchantId);
        
        if (enchant == null) {
            sender.sendMessage(Component.text("エンチャントが見つかりません: " + enchantId)
                    .color(NamedTextColor.RED));
            return true;
        }
        
        int level;
        try {
            // Only a lower bound is enforced here. For example, "0" is rejected with the
            // must-be-at-least-1 message and "abc" reaches the NumberFormatException branch. A
            // level above getMaxLevel is passed on to createEnchantmentBook unchanged.
            level = Integer.parseInt(args[3]);
            if (level < 1) {
                sender.sendMessage(Component.text("レベルは1以上である必要があります。")
                        .color(NamedTextColor.RED));
                return true;
            }
        } catch (NumberFormatException e) {
            sender.sendMessage(Component.text("無効なレベル: " + args[3])
                    .color(NamedTextColor.RED));
            return true;
        }
        
        // VillagerTradeManagerからエンチャント本アイテムを作成
        ItemStack book = VillagerTradeManager.createEnchantmentBook(plugin, enchant, level);
        
        // If the factory returns null, the sender gets a failure message and nothing is given.
        if (book == null) {
            sender.sendMessage(Component.text("エンチャント本の作成に失敗しました。")
                    .color(NamedTextColor.RED));
            return true;
        }
        
        // addItem returns the items that did not fit; those are dropped at the target's feet.
        target.getInventory().addItem(book).values()
                .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        // Both sides are told. When sender and target are the same player, that player receives
        // both messages.
        sender.sendMessage(Component.text(
                String.format("%s に %s のエンチャント本を付与しました。", 
                        target.getName(), 
                        enchant.getFullDisplayName(level)))
                .color(NamedTextColor.GREEN));
        
        target.sendMessage(Component.text(
                enchant.getFullDisplayName(level) + " のエンチャント本を受け取りました！")
                .color(NamedTextColor.GREEN));
        
        return true;
    }
    
    private boolean handlePortableAnvil(CommandSender sender, String[] args) {
        // Restricted to players. With one argument the item goes to the sender, and the
        // give-others branch also replies through the player reference.
        if (!(sender instanceof Player)) {
            sender.sendMessage(Component.text("このコマンドはプレイヤーのみ実行できます。")
                    .color(NamedTextColor.RED));
            return true;
        }
        
        Player player = (Player) sender;
        
        // One argument means just the subcommand, so the sender is the recipient and needs the
        // plain give permission.
        if (args.length == 1) {
            // 自分自身に付与
            if (!player.hasPermission("enchantplus.command.give")) {
                player.sendMessage(Component.text("権限がありません: enchantplus.command.give")
                        .color(NamedTextColor.RED));
                return true;
            }
            
            givePortableAnvil(player, player);
            return true;
        }
        
        // Two arguments name another player and require give.others. Three or more arguments fall
        // through to the usage message.
        if (args.length == 2) {
            // 他プレイヤーに付与
            if (!player.hasPermission("enchantplus.command.give.others")) {
                player.sendMessage(Component.text("権限がありません: enchantplus.command.give.others")
                        .color(NamedTextColor.RED));
                return true;
            }
            
            Player target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                player.sendMessage(Component.text("プレイヤーが見つかりません: " + args[1])
                        .color(NamedTextColor.RED));
                return true;
            }
            
            givePortableAnvil(player, target);
            return true;
        }
        
        sender.sendMessage(Component.text("使用方法: /enchant portableanvil [プレイヤー]")
                .color(NamedTextColor.RED));
        return true;
    }
    
    /**
     * sender is the executing player. target may be that same player when no name was given.
     */
    private void givePortableAnvil(CommandSender sender, Player target) {
        ItemStack portableAnvil = PortableAnvilListener.createPortableAnvil(plugin);
        // As in handleGive, an item that does not fit into a full inventory is dropped at the
        // target's feet.
        target.getInventory().addItem(portableAnvil).values()
                .forEach(left -> target.getWorld().dropItemNaturally(target.getLocation(), left));
        
        sender.sendMessage(Component.text(
            target.getName() + " にポータブル金床を付与しました！")
            .color(NamedTextColor.GREEN));
        
        target.sendMessage(Component.text("ポータブル金床を受け取りました！")
            .color(NamedTextColor.GREEN));
        target.sendMessage(Component.text("右クリックでカスタム金床GUIを開けます")
            .color(NamedTextColor.GRAY));
    }
    
    /**
     * Always returns true, whether it is reached by help, by no arguments, or directly.
     */
    private boolean showHelp(CommandSender sender) {
        sender.sendMessage(Component.text("=== EnchantPlus コマンド ===").color(NamedTextColor.GOLD));
        sender.sendMessage(Component.text("/enchant list - エンチャント一覧を表示"));
        sender.sendMessage(Component.text("/enchant give <プレイヤー> <エンチャント> <レベル> - エンチャント本を付与"));
        sender.sendMessage(Component.text("/enchant portableanvil [プレイヤー] - ポータブル金床を付与"));
        sender.sendMessage(Component.text("/enchant reload - 設定をリロード"));
        sender.sendMessage(Component.text("/enchant help - このヘルプを表示"));
        sender.sendMessage(Component.text(""));
        sender.sendMessage(Component.text("/enchantplus - カスタム金床GUIを開く").color(NamedTextColor.AQUA));
        sender.sendMessage(Component.text("金床を右クリック - カスタム金床GUIを開く").color(NamedTextColor.AQUA));
        sender.sendMessage(Component.text("（スニーク + 右クリック = バニラの金床）").color(NamedTextColor.GRAY));
        return true;
    }
    
    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command,
                                      @NotNull String alias, @NotNull String[] args) {
        
        // Only the subcommand and level suggestions collect into this list. The player-name and
        // enchantment-id branches return early, so their full lists skip the prefix filter below.
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // サブコマンド
            completions.addAll(Arrays.asList("list", "give", "portableanvil", "portable", "reload", "help"));
        } else if (args.length == 2 && args[0].equalsIgnoreCase("give")) {
            // プレイヤー名
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList());
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("portableanvil") || args[0].equalsIgnoreCase("portable"))) {
            // プレイヤー名
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .collect(Collectors.toList());
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            // エンチャントID
            return plugin.getEnchantmentManager().getAllEnchantments().stream()
                    .map(CustomEnchantment::getId)
                    .collect(Collectors.toList());
        } else if (args.length == 4 && args[0].equalsIgnoreCase("give")) {
            // レベル（推奨値）
            completions.addAll(Arrays.asList("1", "2", "3", "4", "5", "10", "15", "20", "25"));
        }
        
        // 入力されたテキストでフィルタリング
        String input = args[args.length - 1].toLowerCase();
        // Keeps the suggestions that start with the last typed argument, ignoring case. For
        // example, typing "po" as the first argument leaves "portableanvil" and "portable".
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(input))
                .collect(Collectors.toList());
    }
}

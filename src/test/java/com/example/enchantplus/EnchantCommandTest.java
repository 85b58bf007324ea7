/*
 * Tests run /enchant and its subcommands as players and as the console, checking the exact chat
 * replies, the items handed out and the permission refusals. Messages are compared word for word,
 * so any change to their text must be made here too. Given books are read back through the
 * enchantment manager, which ties the command's items to the PDC layout the anvil reads. Reload is
 * tested by editing config.yml and listing the enchantments again.
 */
package com.example.enchantplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EnchantCommandTest extends PluginTestBase {

    /**
     * Flattens an Adventure component to its text without formatting, for comparing names and
     * lore.
     */
    private static String plain(net.kyori.adventure.text.Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    @Test
    void helpWithoutOrWithSubcommandAndUnknownSubcommand() {
        Player steve = server.join("Steve");
        server.dispatchCommand(steve, "enchant");
        assertEquals("=== EnchantPlus コマンド ===", steve.getReceivedMessages().get(0));
        server.dispatchCommand(steve, "enchant HELP");
        // The second help header is at index 10 because the first help took messages 0 to 9, and
        // HELP shows the subcommand is matched regardless of case.
        assertEquals("=== EnchantPlus コマンド ===", steve.getReceivedMessages().get(10));
        server.dispatchCommand(steve, "enchant foo");
        assertEquals("不明なコマンドです。/enchant help でヘルプを表示", lastMessage(steve));
    }

    @Test
    void listShowsEveryEnchantmentFromConfig() {
        Player steve = server.join("Steve");
        server.dispatchCommand(steve, "enchant list");
        List<String> messages = steve.getReceivedMessages();
        // The full list is 20 messages, with the step_height line at index 3 showing state, name,
        // id, base value and max level.
        assertEquals(20, messages.size());
        assertEquals("§a有効 段差上限解除 (ID: step_height) - 基礎値: 0.5, 最大Lv: 3", messages.get(3));

        // Explicitly revoking the node refuses the command, and the reply names the missing node.
        steve.setPermission("enchantplus.command.list", false);
        server.dispatchCommand(steve, "enchant list");
        assertEquals("権限がありません: enchantplus.command.list", lastMessage(steve));
    }

    @Test
    void giveBookThatTheAnvilCanRead() {
        Player steve = op("Steve");
        Player alex = server.join("Alex");
        // The book goes to slot 0 of the target's inventory, not the sender's.
        server.dispatchCommand(steve, "enchant give Alex step_height 2");

        ItemStack book = alex.getInventory().getItem(0);
        assertEquals(Material.ENCHANTED_BOOK, book.getType());
        // The book must carry step_height 2 under the keys the manager reads, with the same name
        // and lore as createEnchantmentBook.
        assertEquals(Map.of("step_height", 2), plugin.getEnchantmentManager().getEnchantsFromItem(book));
        assertEquals("段差上限解除 Lv.2", plain(book.getItemMeta().displayName()));
        assertEquals(List.of("カスタムエンチャント", "  段差上限解除 Lv.2", "", "金床で防具に適用可能"),
                book.getItemMeta().lore().stream().map(EnchantCommandTest::plain).toList());
        assertEquals("Alex に 段差上限解除 Lv.2 のエンチャント本を付与しました。", lastMessage(steve));
        assertEquals("段差上限解除 Lv.2 のエンチャント本を受け取りました！", lastMessage(alex));
    }

    @Test
    void giveRefusesBadArgumentsAndMissingPermissions() {
        Player steve = op("Steve");
        Player alex = server.join("Alex");
        // Each pair is a command and its exact reply: too few arguments, unknown player, unknown
        // enchantment, level below 1 and a level that is not a number.
        String[][] cases = {
            {"enchant give Steve luck", "使用方法: /enchant give <プレイヤー> <エンチャント> <レベル>"},
            {"enchant give Nobody luck 1", "プレイヤーが見つかりません: Nobody"},
            {"enchant give Steve nope 1", "エンチャントが見つかりません: nope"},
            {"enchant give Steve luck 0", "レベルは1以上である必要があります。"},
            {"enchant give Steve luck x", "無効なレベル: x"},
        };
        for (String[] c : cases) {
            server.dispatchCommand(steve, c[0]);
            assertEquals(c[1], lastMessage(steve), c[0]);
        }
        // Without op, giving to oneself needs enchantplus.command.give and giving to another
        // player also needs .give.others; neither call hands out an item.
        server.dispatchCommand(alex, "enchant give Alex luck 1");
        assertEquals("権限がありません: enchantplus.command.give", lastMessage(alex));
        server.dispatchCommand(alex, "enchant give Steve luck 1");
        assertEquals("権限がありません: enchantplus.command.give.others", lastMessage(alex));
        assertNull(steve.getInventory().getItem(0));
        assertNull(alex.getInventory().getItem(0));
    }

    @Test
    void portableAnvilForSelfAndOthers() {
        Player steve = op("Steve");
        Player alex = server.join("Alex");
        server.dispatchCommand(steve, "enchant portableanvil");
        // portable works as another name for portableanvil.
        server.dispatchCommand(steve, "enchant portable Alex");
        for (Player player : List.of(steve, alex)) {
            ItemStack anvil = player.getInventory().getItem(0);
            assertEquals(Material.ANVIL, anvil.getType());
            assertEquals("ポータブル金床", plain(anvil.getItemMeta().displayName()));
        }
        assertEquals("Alex にポータブル金床を付与しました！", lastMessage(steve));
        assertEquals("右クリックでカスタム金床GUIを開けます", lastMessage(alex));
    }

    @Test
    void portableAnvilRefusals() {
        Player steve = op("Steve");
        Player alex = server.join("Alex");
        // The console is refused even when it names a target player.
        server.dispatchCommand(server.getConsoleSender(), "enchant portableanvil Steve");
        assertEquals("このコマンドはプレイヤーのみ実行できます。", lastMessage(server.getConsoleSender()));
        // Two targets are too many and print the usage line.
        server.dispatchCommand(steve, "enchant portableanvil Alex Steve");
        assertEquals("使用方法: /enchant portableanvil [プレイヤー]", lastMessage(steve));
        server.dispatchCommand(steve, "enchant portableanvil Nobody");
        assertEquals("プレイヤーが見つかりません: Nobody", lastMessage(steve));
        server.dispatchCommand(alex, "enchant portableanvil");
        assertEquals("権限がありません: enchantplus.command.give", lastMessage(alex));
        server.dispatchCommand(alex, "enchant portableanvil Steve");
        assertEquals("権限がありません: enchantplus.command.give.others", lastMessage(alex));
        assertNull(steve.getInventory().getItem(0));
        assertNull(alex.getInventory().getItem(0));
    }

    @Test
    void reloadReadsConfigAgain() throws Exception {
        Player steve = op("Steve");
        editConfig("  luck:\n    enabled: true", "  luck:\n    enabled: false");
        // The new base value 0.25 is listed to one decimal as 0.3.
        editConfig("base-value: 0.5\n    max-level: 3", "base-value: 0.25\n    max-level: 8");
        assertEquals("設定をリロードしました！", lastMessage(server.getConsoleSender()));

        server.dispatchCommand(steve, "enchant list");
        List<String> messages = steve.getReceivedMessages();
        assertEquals("§a有効 段差上限解除 (ID: step_height) - 基礎値: 0.3, 最大Lv: 8", messages.get(3));
        // A disabled enchantment is still listed, marked 無効, but give treats it as not found.
        assertEquals("§c無効 幸運の祝福 (ID: luck) - 基礎値: 1.0, 最大Lv: 25", messages.get(8));
        server.dispatchCommand(steve, "enchant give Steve luck 1");
        assertEquals("エンチャントが見つかりません: luck", lastMessage(steve));

        Player alex = server.join("Alex");
        // Reload has its own permission node, which a plain player lacks.
        server.dispatchCommand(alex, "enchant reload");
        assertEquals("権限がありません: enchantplus.command.reload", lastMessage(alex));
    }

    @Test
    void tabCompletion() {
        Player steve = server.join("Steve");
        server.join("Alex");
        // Prefix matching ignores case, so P matches portableanvil and portable.
        assertEquals(List.of("portableanvil", "portable"), server.tabComplete(steve, "enchant P"));
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "enchant give "));
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "enchant portable "));
        List<String> ids = server.tabComplete(steve, "enchant give Steve ");
        // The enchantment argument offers all 19 ids.
        assertEquals(19, ids.size());
        assertTrue(ids.contains("item_repair"));
        // Level suggestions are filtered by prefix, so 1 keeps 1, 10 and 15; arguments to list get
        // no suggestions.
        assertEquals(List.of("1", "10", "15"), server.tabComplete(steve, "enchant give Steve luck 1"));
        assertEquals(List.of(), server.tabComplete(steve, "enchant list x"));
    }
}

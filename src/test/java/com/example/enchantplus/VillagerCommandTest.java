/*
 * Tests the enchantvillager command: a player it accepts gets a librarian villager whose trades
 * follow the enchantments enabled in the config, while the console and a player without the
 * permission only get a refusal message.
 */
package com.example.enchantplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.Test;

class VillagerCommandTest extends PluginTestBase {

    @Test
    void spawnsLibrarianSellingBooksOfEnabledEnchantments() throws Exception {
        Player steve = op("Steve");
        server.dispatchCommand(steve, "enchantvillager");
        assertEquals("エンチャント商人を召喚しました！", lastMessage(steve));

        Villager villager = (Villager) steve.getWorld().getEntities().get(0);
        assertEquals("エンチャント商人", PlainTextComponentSerializer.plainText().serialize(villager.customName()));
        assertEquals(Villager.Profession.LIBRARIAN, villager.getProfession());
        List<MerchantRecipe> trades = villager.getRecipes();
        assertEquals(19, trades.size());
        assertEquals(Map.of("movement_speed", 1), plugin.getEnchantmentManager().getEnchantsFromItem(trades.get(0).getResult()));
        assertEquals(List.of(Material.EMERALD, Material.BOOK),
                trades.get(0).getIngredients().stream().map(item -> item.getType()).toList());

        // Disabling one enchantment in the config is expected to remove exactly one trade, so the
        // second villager (entity index 1) offers 18 trades instead of 19.
        editConfig("  luck:\n    enabled: true", "  luck:\n    enabled: false");
        server.dispatchCommand(steve, "enchantvillager");
        assertEquals(18, ((Villager) steve.getWorld().getEntities().get(1)).getRecipes().size());
    }

    @Test
    void refusesConsoleAndPlayersWithoutPermission() {
        server.dispatchCommand(server.getConsoleSender(), "enchantvillager");
        assertEquals("このコマンドはプレイヤーのみ実行できます。", lastMessage(server.getConsoleSender()));
        Player alex = server.join("Alex");
        server.dispatchCommand(alex, "enchantvillager");
        assertEquals("権限がありません: enchantplus.command.villager", lastMessage(alex));
        // A refused command must spawn nothing, so the world's entity list stays empty.
        assertEquals(List.of(), alex.getWorld().getEntities());
    }
}

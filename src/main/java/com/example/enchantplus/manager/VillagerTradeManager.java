/*
 * Builds enchanted books that each carry one custom enchantment in the item's persistent data
 * container, and turns them into villager merchant recipes. createTrades calls
 * createEnchantmentBook once for each enabled enchantment from the plugin's enchantment manager,
 * always at level 1. The books store the id and level under index 0 of the indexed id/level keys.
 */
package com.example.enchantplus.manager;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.enchant.CustomEnchantment;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * エンチャント本の作成と村人商人の取引
 */
public class VillagerTradeManager {
    
    /**
     * カスタムエンチャント本を作成（PDCのインデックス0に保存、名前とLoreはAnvilGUIの本と同じ形）
     */
    public static ItemStack createEnchantmentBook(EnchantPlus plugin, CustomEnchantment enchant, int level) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = book.getItemMeta();
        // No data is written when there is no item meta; the caller receives null instead of a
        // book.
        if (meta == null) {
            return null;
        }
        
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // The _0 suffix makes this the first of the indexed id/level pairs, the same layout
        // PluginTestBase.enchanted writes for index 0, 1, 2 and so on.
        pdc.set(new NamespacedKey(plugin, "enchant_id_0"), PersistentDataType.STRING, enchant.getId());
        // The level is stored as given, with no check against the enchantment's max level.
        pdc.set(new NamespacedKey(plugin, "enchant_level_0"), PersistentDataType.INTEGER, level);
        
        // One full-name string, for example 段差上限解除 Lv.2 for step_height level 2, feeds both the
        // display name and the indented lore line.
        String fullName = enchant.getFullDisplayName(level);
        // Italic is switched off explicitly because custom item names and lore are shown in
        // italics by default.
        meta.displayName(Component.text(fullName).color(NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("カスタムエンチャント").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                Component.text("  " + fullName).color(NamedTextColor.LIGHT_PURPLE).decoration(TextDecoration.ITALIC, false),
                Component.empty(),
                Component.text("金床で防具に適用可能").color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false)
        ));
        // The edited meta only reaches the stack once it is set back.
        book.setItemMeta(meta);
        return book;
    }
    
    /**
     * 村人商人の取引: 有効なエンチャントごとに、エメラルドと本でレベル1のエンチャント本
     */
    public static List<MerchantRecipe> createTrades(EnchantPlus plugin) {
        List<MerchantRecipe> trades = new ArrayList<>();
        for (CustomEnchantment enchant : plugin.getEnchantmentManager().getAllEnchantments()) {
            // Disabled enchantments get no trade, so the list is empty when every enchantment is
            // disabled.
            if (!enchant.isEnabled()) {
                continue;
            }
            // The second argument is the maximum number of uses, so each recipe can be used up to
            // 10 times.
            MerchantRecipe recipe = new MerchantRecipe(createEnchantmentBook(plugin, enchant, 1), 10);
            // Each book costs 20 emeralds plus one plain book.
            recipe.addIngredient(new ItemStack(Material.EMERALD, 20));
            recipe.addIngredient(new ItemStack(Material.BOOK));
            trades.add(recipe);
        }
        return trades;
    }
}

/*
 * Builds a nine-slot chest menu that works as a custom anvil: slots 0 and 1 take the two inputs,
 * slot 2 shows the merged result, slot 3 shows the level cost, and slots 4 to 8 hold fixed guide
 * icons. Whenever the caller invokes updateResult, it picks a base item, merges vanilla
 * enchantments into a local map and custom enchantments into the shared customEnchants field,
 * stores them on the result, and rolls a random cost into currentCost. applyResult then charges
 * that stored cost, takes one item from each input, gives the result to the player and calls
 * updateResult again. Placeholder panes stand in for empty input slots, and every method that
 * reads the inputs treats them as absent.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.util.ConfigManager;
import com.example.enchantplus.util.GUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Each instance belongs to one player and one inventory, and it registers itself with GUIManager
 * when it is built, so one of these exists for each open menu.
 */
public class AnvilGUI {
    
    private final Player player;
    private final Inventory inventory;
    private final EnchantPlus plugin;
    /**
     * Supplies the 1 to 3 cost multiplier; each calculateCost call draws again, so the same inputs
     * can show a different cost after every refresh.
     */
    private final Random random = new Random();
    /**
     * Scratch map from custom enchantment id to merged level; updateResult clears and rebuilds it
     * on every call, and applyCustomEnchantsToResult and updateCustomEnchantLore read it from
     * there.
     */
    private final Map<String, Integer> customEnchants = new HashMap<>(); // 合成中のカスタムエンチャント
    /**
     * The cost that updateResult last showed; applyResult charges this one.
     */
    private int currentCost;
    
    /**
     * GUI作成
     */
    public AnvilGUI(Player player, EnchantPlus plugin) {
        // The title comes from ConfigManager and the inventory has no holder, so other code can
        // identify this menu only through the GUIManager registration, not through the inventory's
        // owner.
        this.player = player;
        this.plugin = plugin;
        this.inventory = Bukkit.createInventory(null, 9, ConfigManager.guiTitle);
        
        // GUIマネージャーに登録
        GUIManager.registerGUI(player, this);
        
        // setupSlots fills all nine slots first; updateExpDisplay(0) then replaces its static
        // bottle in slot 3 with one that shows the player's current level.
        setupSlots();
        updateExpDisplay(0);
    }
    
    public EnchantPlus getPlugin() {
        return plugin;
    }
    
    /**
     * スロット設定
     */
    private void setupSlots() {
        // 左端のスロット（入力スロット1） - 装備・ツール
        ItemStack armorPlaceholder = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
        ItemMeta armorMeta = armorPlaceholder.getItemMeta();
        // getItemMeta can return null, so each icon below is named only when a meta exists;
        // setItemMeta is still called with whatever was returned.
        if (armorMeta != null) {
            armorMeta.displayName(Component.text("◀ 装備・ツールを置く").color(NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false));
            armorMeta.lore(List.of(
                    Component.empty(),
                    Component.text("ここに強化したいアイテムを置いてください").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.empty(),
                    Component.text("対応アイテム:").color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false),
                    Component.text("・ヘルメット、チェスト、レギンス、ブーツ").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false),
                    Component.text("・剣、ツルハシ、斧、シャベル").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false),
                    Component.text("・エンチャント本（合成用）").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false)
            ));
        }
        armorPlaceholder.setItemMeta(armorMeta);
        // Slot 0 is the main input; the light blue pane here is one of the materials isPlaceholder
        // recognises, so updateResult reads it as an empty slot.
        inventory.setItem(0, armorPlaceholder);
        
        // スロット1（入力スロット2） - エンチャント本専用
        ItemStack bookPlaceholder = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
        ItemMeta bookMeta = bookPlaceholder.getItemMeta();
        if (bookMeta != null) {
            bookMeta.displayName(Component.text("◀ エンチャント本を置く").color(NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false));
            bookMeta.lore(List.of(
                    Component.empty(),
                    Component.text("ここにエンチャント本を置いてください").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.empty(),
                    Component.text("入手方法:").color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false),
                    Component.text("・村人商人から購入").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false),
                    Component.text("・/enchant give コマンド").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false),
                    Component.empty(),
                    Component.text("本同士を合成してレベルアップ可能！").color(NamedTextColor.LIGHT_PURPLE).decoration(TextDecoration.ITALIC, false)
            ));
        }
        bookPlaceholder.setItemMeta(bookMeta);
        // Slot 1 is the second input, marked with a lime pane that isPlaceholder also recognises.
        inventory.setItem(1, bookPlaceholder);
        
        // 結果スロット
        ItemStack resultPlaceholder = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta resultMeta = resultPlaceholder.getItemMeta();
        if (resultMeta != null) {
            resultMeta.displayName(Component.text("▶ 結果がここに表示").color(NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
            resultMeta.lore(List.of(
                    Component.empty(),
                    Component.text("両方のスロットにアイテムを置くと").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.text("合成結果がここに表示されます").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.empty(),
                    Component.text("クリックで合成を確定！").color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false)
            ));
        }
        resultPlaceholder.setItemMeta(resultMeta);
        // Slot 2 is the result slot; the black pane is a placeholder, so applyResult does nothing
        // while it is shown.
        inventory.setItem(2, resultPlaceholder);
        
        // レベル表示アイテム
        ItemStack levelItem = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta levelMeta = levelItem.getItemMeta();
        if (levelMeta != null) {
            levelMeta.displayName(Component.text("必要レベル: ").color(NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false)
                    .append(Component.text("0").color(NamedTextColor.YELLOW)));
            levelMeta.lore(List.of(
                    Component.empty(),
                    Component.text("合成に必要な経験値レベル").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
            ));
        }
        levelItem.setItemMeta(levelMeta);
        // Slot 3 shows the cost; updateExpDisplay overwrites it with a fresh bottle on every
        // refresh.
        inventory.setItem(3, levelItem);
        
        // 装備ガイド
        ItemStack armorGuide = new ItemStack(Material.DIAMOND_CHESTPLATE);
        ItemMeta armorGuideMeta = armorGuide.getItemMeta();
        if (armorGuideMeta != null) {
            armorGuideMeta.displayName(Component.text("① 装備・ツール").color(NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
            armorGuideMeta.lore(List.of(
                    Component.empty(),
                    Component.text("強化したいアイテムを").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.text("左端のスロットに置く").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
            ));
        }
        armorGuide.setItemMeta(armorGuideMeta);
        // Slots 4 to 8 are static guide icons; no method here reads them back or redraws them.
        inventory.setItem(4, armorGuide);
        
        // 矢印ガイド（左）
        ItemStack arrow1 = new ItemStack(Material.ARROW);
        ItemMeta arrow1Meta = arrow1.getItemMeta();
        if (arrow1Meta != null) {
            arrow1Meta.displayName(Component.text("→").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        }
        arrow1.setItemMeta(arrow1Meta);
        inventory.setItem(5, arrow1);
        
        // エンチャント本ガイド
        ItemStack bookGuide = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta bookGuideMeta = bookGuide.getItemMeta();
        if (bookGuideMeta != null) {
            bookGuideMeta.displayName(Component.text("② エンチャント本").color(NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
            bookGuideMeta.lore(List.of(
                    Component.empty(),
                    Component.text("エンチャント本を").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.text("真ん中のスロットに置く").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
            ));
        }
        bookGuide.setItemMeta(bookGuideMeta);
        inventory.setItem(6, bookGuide);
        
        // 矢印ガイド（右）
        ItemStack arrow2 = new ItemStack(Material.ARROW);
        ItemMeta arrow2Meta = arrow2.getItemMeta();
        if (arrow2Meta != null) {
            arrow2Meta.displayName(Component.text("→").color(NamedTextColor.WHITE).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
        }
        arrow2.setItemMeta(arrow2Meta);
        inventory.setItem(7, arrow2);
        
        // 結果ガイド
        ItemStack resultGuide = new ItemStack(Material.NETHER_STAR);
        ItemMeta resultGuideMeta = resultGuide.getItemMeta();
        if (resultGuideMeta != null) {
            resultGuideMeta.displayName(Component.text("③ 結果を取得").color(NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false).decoration(TextDecoration.BOLD, true));
            resultGuideMeta.lore(List.of(
                    Component.empty(),
                    Component.text("結果アイテムをクリックして").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.text("合成を確定する").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
            ));
        }
        resultGuide.setItemMeta(resultGuideMeta);
        inventory.setItem(8, resultGuide);
    }
    
    /**
     * GUIを開く
     */
    public void open() {
        // Opens the inventory built in the constructor; the slots already hold placeholders, so
        // nothing has to be set up here.
        player.openInventory(inventory);
    }
    
    /**
     * インベントリ取得
     */
    public Inventory getInventory() {
        return inventory;
    }
    
    /**
     * 必要経験値計算（エンチャントレベル合計に応じてランダム）
     */
    public int calculateCost() {
        // Reads the raw slot contents without filtering placeholders; a placeholder only adds
        // whatever enchantments getItemEnchantmentCost finds on it.
        ItemStack left = inventory.getItem(0);   // 装備・ツール
        ItemStack right = inventory.getItem(1);  // エンチャント本
        
        // 両方空の場合は0
        if (left == null && right == null) {
            // Both slots null costs nothing; any other case goes on to the multiplier and ends at
            // a cost of at least 1.
            return 0;
        }
        
        int baseCost = 0;
        if (left != null) {
            baseCost += getItemEnchantmentCost(left);
        }
        if (right != null) {
            baseCost += getItemEnchantmentCost(right);
        }
        
        // 基本コストに1～3のランダムな倍率をかける
        int multiplier = 1 + random.nextInt(3); // 1～3
        // The multiplier is 1, 2 or 3. For example, Sharpness 3 on the left and a book storing
        // Protection 2 on the right give a base of 5, so the cost is 5, 10 or 15.
        int finalCost = baseCost * multiplier;
        
        // The floor of 1 means an unenchanted pair, with base 0, still costs one level.
        return Math.max(1, finalCost);
    }
    
    /**
     * アイテムのエンチャントコスト計算
     */
    private int getItemEnchantmentCost(ItemStack item) {
        if (item == null) return 0;
        
        int cost = 0;
        // The cost is the sum of all enchantment levels on the item, counting both applied and
        // stored vanilla enchantments and custom ones, rather than the number of enchantments.
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // バニラエンチャントのコスト
            Map<Enchantment, Integer> enchants = meta.getEnchants();
            for (int level : enchants.values()) {
                cost += level;
            }
            
            // エンチャント本の場合はStoredEnchantsもチェック
            if (item.getType() == Material.ENCHANTED_BOOK && meta instanceof EnchantmentStorageMeta esm) {
                Map<Enchantment, Integer> stored = esm.getStoredEnchants();
                for (int level : stored.values()) {
                    cost += level;
                }
            }
        }
        
        // カスタムエンチャントのコスト
        Map<String, Integer> itemCustomEnchants = plugin.getEnchantmentManager().getEnchantsFromItem(item);
        for (int level : itemCustomEnchants.values()) {
            cost += level;
        }
        
        return cost;
    }
    
    /**
     * 結果表示更新
     */
    public void updateResult() {
        ItemStack left = inventory.getItem(0);   // 装備・ツール
        ItemStack right = inventory.getItem(1);  // エンチャント本
        
        // プレースホルダーは無視してnullとして扱う
        if (left != null && isPlaceholder(left)) {
            left = null;
        }
        if (right != null && isPlaceholder(right)) {
            right = null;
        }
        
        // With nothing real in either slot, the result pane, the cost display and the custom map
        // are all reset, and currentCost keeps its last value.
        if (left == null && right == null) {
            resetResultPlaceholder();
            updateExpDisplay(0);
            customEnchants.clear(); // カスタムエンチャントもクリア
            return;
        }
        
        // Debug logging is read from the plugin config on every call, so turning it on takes
        // effect without reopening the menu.
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("=== updateResult ===");
            plugin.getLogger().info("Left: " + (left != null ? left.getType() : "null"));
            plugin.getLogger().info("Right: " + (right != null ? right.getType() : "null"));
        }
        
        // ベースアイテムを決定
        ItemStack result;
        if (left == null) {
            result = right.clone();
        } else if (right == null) {
            result = left.clone();
        } else {
            // Only enchanted books count as books here, and isArmor matches by material-name
            // suffix, so swords and other tools fall through to the final else branch.
            boolean leftIsBook = left.getType() == Material.ENCHANTED_BOOK;
            boolean rightIsBook = right.getType() == Material.ENCHANTED_BOOK;
            boolean leftIsArmor = isArmor(left);
            boolean rightIsArmor = isArmor(right);
            
            // Two books produce a fresh empty enchanted book, so names and lore from the inputs
            // are not carried over. A book on the left with a tool on the right ends in the final
            // branch and yields a copy of the book.
            if (leftIsBook && rightIsBook) {
                // 本 + 本 = 本
                result = new ItemStack(Material.ENCHANTED_BOOK);
            } else if (leftIsBook && rightIsArmor) {
                // 本 + 防具 = 防具
                result = right.clone();
            } else if (leftIsArmor && rightIsBook) {
                // 防具 + 本 = 防具
                result = left.clone();
            } else if (leftIsArmor && rightIsArmor) {
                // 防具 + 防具 = 同じ部位の場合のみ
                if (left.getType() != right.getType()) {
                    // Two armour pieces of different materials clear slot 2 to empty rather than
                    // to the black placeholder and return before calculateCost, so currentCost
                    // keeps the value from the previous refresh.
                    inventory.setItem(2, null);
                    updateExpDisplay(0);
                    customEnchants.clear(); // カスタムエンチャントもクリア
                    return;
                }
                // Matching armour uses the left piece as the base; its enchantments are then
                // replaced by the merged levels below.
                result = left.clone();
            } else {
                // その他の組み合わせ
                result = left.clone();
            }
        }
        // 素材は1つずつ消費するので、結果も1個
        result.setAmount(1);
        
        // バニラエンチャント統合
        Map<Enchantment, Integer> merged = new HashMap<>();
        // Custom levels are collected from scratch on each refresh, so levels from inputs that
        // have since been taken out cannot linger.
        customEnchants.clear(); // カスタムエンチャントをクリア
        
        // Left is merged before right; the merge rule gives the same result in either order, so
        // swapping these two calls does not change the levels.
        mergeEnchants(left, merged);
        mergeEnchants(right, merged);
        
        // バニラエンチャントを結果アイテムに適用
        ItemMeta meta = result.getItemMeta();
        if (meta != null) {
            for (Map.Entry<Enchantment, Integer> entry : merged.entrySet()) {
                // The third argument, true, lifts the vanilla level cap, so two Sharpness 5 inputs
                // give Sharpness 6 on the result. A book's stored enchantments are also written
                // here as normal enchantments.
                meta.addEnchant(entry.getKey(), entry.getValue(), true);
            }
        }
        // getItemMeta hands back a copy, so the edits above take effect only once the meta is set
        // back on the item.
        result.setItemMeta(meta);
        
        // カスタムエンチャントを結果アイテムに適用
        applyCustomEnchantsToResult(result);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("Custom enchants merged: " + customEnchants.size());
            for (Map.Entry<String, Integer> entry : customEnchants.entrySet()) {
                plugin.getLogger().info("  - " + entry.getKey() + ": " + entry.getValue());
            }
        }
        
        // レベル足りなければ赤ガラス
        int cost = calculateCost();
        // The cost is stored so that applyResult charges exactly the number shown, instead of
        // rolling the multiplier again.
        currentCost = cost;
        // Regular players see a red pane instead of the result when short of levels. Players with
        // the unlimited permission always see the result; the displayed cost still ignores it.
        if (player.getLevel() < cost && !player.hasPermission("enchantplus.gui.unlimited")) {
            // The red pane is not one of the isPlaceholder materials; applyResult checks for it
            // separately before doing anything.
            ItemStack barrier = new ItemStack(Material.RED_STAINED_GLASS_PANE);
            ItemMeta bMeta = barrier.getItemMeta();
            if (bMeta != null) {
                // The barrier's name uses a legacy formatting-code string, unlike the Adventure
                // components used for the other icons.
                bMeta.setDisplayName("§cレベル不足！");
            }
            barrier.setItemMeta(bMeta);
            inventory.setItem(2, barrier);
        } else {
            // 結果更新
            inventory.setItem(2, result);
        }
        
        // The bottle always shows the rolled cost, even for players whose unlimited permission
        // means applyResult charges them 0.
        updateExpDisplay(cost);
    }
    
    /**
     * エンチャント統合（同じレベルならレベルアップ、異なるなら高い方）
     */
    private void mergeEnchants(ItemStack item, Map<Enchantment, Integer> merged) {
        // A null slot adds nothing, so a single real input yields its own levels unchanged.
        if (item == null) return;
        
        // バニラエンチャント
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            Map<Enchantment, Integer> enchants = meta.getEnchants();
            for (Map.Entry<Enchantment, Integer> entry : enchants.entrySet()) {
                // Equal levels go up by one and unequal levels keep the higher, so 3 and 3 give 4,
                // and 2 and 5 give 5. Because the map persists across both calls, three Sharpness
                // 3 sources would give 3, then 4, then max(4,3)=4.
                merged.merge(entry.getKey(), entry.getValue(), (oldL, newL) -> {
                    return oldL.equals(newL) ? oldL + 1 : Math.max(oldL, newL);
                });
            }
            
            // エンチャント本の場合はStoredEnchantsもチェック
            if (item.getType() == Material.ENCHANTED_BOOK && meta instanceof EnchantmentStorageMeta esm) {
                // Stored book enchantments go through the same merge as applied ones, so a book
                // holding the same enchantment both applied and stored at equal levels counts it
                // once and bumps it by one.
                Map<Enchantment, Integer> stored = esm.getStoredEnchants();
                for (Map.Entry<Enchantment, Integer> entry : stored.entrySet()) {
                    merged.merge(entry.getKey(), entry.getValue(), (oldL, newL) -> {
                        return oldL.equals(newL) ? oldL + 1 : Math.max(oldL, newL);
                    });
                }
            }
        }
        
        // カスタムエンチャント
        mergeCustomEnchants(item);
    }
    
    /**
     * カスタムエンチャント統合
     */
    private void mergeCustomEnchants(ItemStack item) {
        if (item == null) return;
        
        // The level rule below matches the vanilla merge exactly, but the result goes into the
        // customEnchants field instead of a map passed in.
        Map<String, Integer> itemEnchants = plugin.getEnchantmentManager().getEnchantsFromItem(item);
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("Merging custom enchants from " + item.getType() + ": " + itemEnchants.size() + " enchants");
            for (Map.Entry<String, Integer> entry : itemEnchants.entrySet()) {
                plugin.getLogger().info("  Found: " + entry.getKey() + " level " + entry.getValue());
            }
        }
        
        for (Map.Entry<String, Integer> entry : itemEnchants.entrySet()) {
            String enchantId = entry.getKey();
            int level = entry.getValue();
            
            // Only ids already collected from an earlier item (or an earlier entry) are combined;
            // a new id is stored at its own level.
            if (customEnchants.containsKey(enchantId)) {
                // 既存のエンチャントと統合
                int oldLevel = customEnchants.get(enchantId);
                // Matching levels step up by one with no cap in this method, so two level 3 inputs
                // give 4 whatever the enchantment's maximum.
                if (oldLevel == level) {
                    // 同じレベルならレベルアップ
                    customEnchants.put(enchantId, oldLevel + 1);
                    if (plugin.getConfig().getBoolean("debug", false)) {
                        plugin.getLogger().info("  Merged: " + enchantId + " " + oldLevel + " + " + level + " = " + (oldLevel + 1));
                    }
                } else {
                    // 異なるレベルなら高い方
                    customEnchants.put(enchantId, Math.max(oldLevel, level));
                    if (plugin.getConfig().getBoolean("debug", false)) {
                        plugin.getLogger().info("  Merged: " + enchantId + " max(" + oldLevel + ", " + level + ") = " + Math.max(oldLevel, level));
                    }
                }
            } else {
                // 新規追加
                customEnchants.put(enchantId, level);
                if (plugin.getConfig().getBoolean("debug", false)) {
                    plugin.getLogger().info("  Added: " + enchantId + " level " + level);
                }
            }
        }
    }
    
    /**
     * カスタムエンチャントを結果アイテムに適用（PDCを使用）
     */
    private void applyCustomEnchantsToResult(ItemStack result) {
        // With no custom enchantments, the result keeps whatever data container and lore it was
        // cloned with, including the base item's custom-enchantment keys.
        if (customEnchants.isEmpty()) {
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.getLogger().info("No custom enchants to apply");
            }
            return;
        }
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("Applying " + customEnchants.size() + " custom enchants to result: " + result.getType());
        }
        
        // A null meta means neither the data keys nor the lore can be written, so the result is
        // shown without custom enchantments.
        ItemMeta meta = result.getItemMeta();
        if (meta == null) {
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.getLogger().warning("Result item meta is null!");
            }
            return;
        }
        
        // PDCに保存
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        
        // 既存のカスタムエンチャントを削除
        for (int i = 0; i < 10; i++) {
            // Keys for indices 0 to 9 are removed first, so entries copied from the base item do
            // not mix with the new set.
            pdc.remove(new NamespacedKey(plugin, "enchant_id_" + i));
            pdc.remove(new NamespacedKey(plugin, "enchant_level_" + i));
        }
        
        // 新しいカスタムエンチャントを追加
        int index = 0;
        // Entries are written with consecutive indices from 0 in HashMap iteration order, so the
        // index an id gets is not fixed between refreshes.
        for (Map.Entry<String, Integer> entry : customEnchants.entrySet()) {
            pdc.set(new NamespacedKey(plugin, "enchant_id_" + index), PersistentDataType.STRING, entry.getKey());
            pdc.set(new NamespacedKey(plugin, "enchant_level_" + index), PersistentDataType.INTEGER, entry.getValue());
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.getLogger().info("  Written to PDC: " + entry.getKey() + " level " + entry.getValue());
            }
            index++;
        }
        
        // Loreに表示を追加
        updateCustomEnchantLore(meta, result.getType());
        
        // Setting the meta back is what stores both the data container and the new lore on the
        // result item.
        result.setItemMeta(meta);
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("Custom enchants applied successfully");
        }
    }
    
    /**
     * Loreにカスタムエンチャント表示を追加
     */
    private void updateCustomEnchantLore(ItemMeta meta, Material itemType) {
        // The lore is rebuilt from scratch: kept lines from the existing lore come first, then the
        // custom-enchantment block.
        List<Component> lore = new ArrayList<>();
        
        // 既存のLoreを取得（カスタムエンチャント関連以外を保持）
        if (meta.hasLore()) {
            List<Component> existingLore = meta.lore();
            if (existingLore != null) {
                for (Component line : existingLore) {
                    // Lines are compared as plain text, so colour and decoration do not matter.
                    // The header and book hint this method writes are always dropped, which keeps
                    // repeated merges from stacking them, and so is any line whose trimmed text
                    // starts with one of the listed words, including lore a player added.
                    String plainText = PlainTextComponentSerializer.plainText().serialize(line);
                    // カスタムエンチャント関連の行以外を保持
                    if (!plainText.contains("カスタムエンチャント") && 
                        !plainText.contains("金床で防具に適用可能") &&
                        !plainText.trim().startsWith("段差") &&
                        !plainText.trim().startsWith("移動速度") &&
                        !plainText.trim().startsWith("ノックバック") &&
                        !plainText.trim().startsWith("ジャンプ") &&
                        !plainText.trim().startsWith("ブロック") &&
                        !plainText.trim().startsWith("経験値") &&
                        !plainText.trim().startsWith("採掘速度") &&
                        !plainText.trim().startsWith("幸運の") &&
                        !plainText.trim().startsWith("アイテム修理") &&
                        !plainText.trim().startsWith("耐熱性") &&
                        !plainText.trim().startsWith("再生能力") &&
                        !plainText.trim().startsWith("吸収シールド") &&
                        !plainText.trim().startsWith("防御力") &&
                        !plainText.trim().startsWith("棘の鎧") &&
                        !plainText.trim().startsWith("水中呼吸") &&
                        !plainText.trim().startsWith("暗視能力") &&
                        !plainText.trim().startsWith("透明化") &&
                        !plainText.trim().startsWith("満腹度") &&
                        !plainText.trim().startsWith("落下ダメージ")) {
                        // Every line that passes the filter is kept in its original order and
                        // style.
                        lore.add(line);
                    }
                }
            }
        }
        
        // カスタムエンチャント情報を追加
        if (!customEnchants.isEmpty()) {
            // A blank separator goes in only when some earlier lore survived, so a result with no
            // other lore starts directly with the header.
            if (!lore.isEmpty()) {
                lore.add(Component.empty());
            }
            lore.add(Component.text("カスタムエンチャント").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false));
            
            String displayNameText = "";
            for (Map.Entry<String, Integer> entry : customEnchants.entrySet()) {
                // An id the manager does not know gets no lore line, but the data-container keys
                // written earlier still hold it.
                CustomEnchantment enchant = plugin.getEnchantmentManager().getEnchantment(entry.getKey());
                if (enchant != null) {
                    String fullName = enchant.getFullDisplayName(entry.getValue());
                    lore.add(Component.text("  " + fullName).color(NamedTextColor.LIGHT_PURPLE).decoration(TextDecoration.ITALIC, false));
                    // Only the first resolved entry in iteration order becomes the candidate
                    // display name.
                    if (displayNameText.isEmpty()) {
                        displayNameText = fullName;
                    }
                }
            }
            
            // エンチャント本の場合は特別な表示
            if (itemType == Material.ENCHANTED_BOOK) {
                lore.add(Component.empty());
                lore.add(Component.text("金床で防具に適用可能").color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
                
                // 最初のエンチャントをアイテム名に表示
                if (!displayNameText.isEmpty()) {
                    // Only enchanted books are renamed, and only when at least one id resolved to
                    // an enchantment; armour and tools keep their names.
                    meta.displayName(Component.text(displayNameText).color(NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false));
                }
            }
        }
        
        // Lore is set even when customEnchants is empty, which would then leave only the filtered
        // lines; the caller, however, returns early in that case.
        meta.lore(lore);
    }
    
    /**
     * 合成実行
     */
    public void applyResult() {
        // 結果スロット（スロット2）から直接取得
        ItemStack result = inventory.getItem(2);
        // A null slot, a placeholder pane or the red shortage pane means there is nothing to
        // confirm, so the click is ignored with no cost charged.
        if (result == null || isPlaceholder(result) || result.getType() == Material.RED_STAINED_GLASS_PANE) {
            return;
        }
        
        // The cost shown by updateResult is charged, not a newly drawn one.
        int cost = currentCost;
        
        // 無限権限チェック
        if (player.hasPermission("enchantplus.gui.unlimited")) {
            // Players with the unlimited permission pay nothing, whatever cost the bottle shows.
            cost = 0;
        }
        
        // The level is checked again because it can change between the refresh and the click; if
        // it is now too low, only the bottle is updated and nothing is consumed.
        if (player.getLevel() < cost) {
            updateExpDisplay(cost);
            return;
        }
        
        // レベル消費
        player.setLevel(player.getLevel() - cost);
        
        // 素材を各スロット1つ減らす（スロット0, 1）
        for (int i = 0; i <= 1; i++) {
            // After the levels are taken, each real input loses one item and emptied slots are set
            // to null. The result is then given as a clone, and anything that does not fit is
            // dropped at the player's feet. resetInputPlaceholders puts panes back in emptied
            // slots, and updateResult rebuilds slot 2 from what is left: a stack of three books
            // leaves two, which shows a new result with a newly rolled cost.
            ItemStack slotItem = inventory.getItem(i);
            if (slotItem != null && !isPlaceholder(slotItem) && slotItem.getAmount() > 0) {
                slotItem.setAmount(slotItem.getAmount() - 1);
                
                // アイテムがなくなったらスロットを空にする
                if (slotItem.getAmount() <= 0) {
                    inventory.setItem(i, null);
                }
            }
        }
        
        // 結果を渡す（入りきらない分は足元にドロップ）
        player.getInventory().addItem(result.clone()).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        
        // プレースホルダーを元に戻す（空のスロットのみ）
        resetInputPlaceholders();
        
        // 結果をリセット
        updateResult();
    }
    
    /**
     * 経験値フラスコの更新
     */
    public void updateExpDisplay(int cost) {
        // A new bottle is built on every call rather than editing the old one, so no name or lore
        // from an earlier state can carry over.
        ItemStack levelItem = new ItemStack(Material.EXPERIENCE_BOTTLE);
        ItemMeta meta = levelItem.getItemMeta();
        if (meta != null) {
            int playerLevel = player.getLevel();
            List<String> lore = new ArrayList<>();
            
            // When the player is short, the shortfall is shown: a cost of 10 at level 7 displays 3
            // more levels needed. A cost of 0 always takes the other branch.
            if (playerLevel < cost) {
                meta.setDisplayName("§c必要レベル: §e" + cost + " §c(不足)");
                lore.add("§7現在レベル: §b" + playerLevel);
                lore.add("§cあと §e" + (cost - playerLevel) + " §c必要！");
            } else {
                meta.setDisplayName("§a必要レベル: §e" + cost);
                lore.add("§7現在レベル: §b" + playerLevel);
                lore.add("§a十分なレベルがあります！");
            }
            
            // This uses the legacy string lore methods, so the lines carry formatting codes
            // instead of Adventure components.
            meta.setLore(lore);
            levelItem.setItemMeta(meta);
        }
        // Slot 3 is always overwritten, including when the constructor calls this with cost 0
        // before anything has been placed.
        inventory.setItem(3, levelItem);
    }
    
    /**
     * 入っているアイテムを返却
     */
    public void returnItems() {
        // スロット0, 1のアイテムを返却
        for (int i = 0; i <= 1; i++) {
            // Only slots 0 and 1 are returned; the result in slot 2 is not handed over.
            ItemStack item = inventory.getItem(i);
            // Placeholders and empty slots are skipped, so only real inputs reach the player's
            // inventory, and any overflow is dropped at their location.
            if (item == null || isPlaceholder(item)) continue;
            
            // プレースホルダーでない場合のみ返却（入りきらない分は足元にドロップ）
            player.getInventory().addItem(item).values()
                    .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        }
    }
    
    /**
     * 防具判定
     */
    private boolean isArmor(ItemStack item) {
        if (item == null) return false;
        // Armour is recognised purely by material-name suffix, so any helmet, chestplate, leggings
        // or boots of any material counts, and nothing else does.
        String typeName = item.getType().name();
        return typeName.endsWith("_HELMET") || typeName.endsWith("_CHESTPLATE") ||
                typeName.endsWith("_LEGGINGS") || typeName.endsWith("_BOOTS");
    }
    
    /**
     * プレースホルダーかどうかを判定
     */
    public boolean isPlaceholder(ItemStack item) {
        if (item == null) return false;
        Material type = item.getType();
        // Matching is by material alone, ignoring name and lore. Gray panes also count, although
        // no method here creates one, and the red shortage pane is deliberately left out.
        return type == Material.LIGHT_BLUE_STAINED_GLASS_PANE ||
               type == Material.LIME_STAINED_GLASS_PANE ||
               type == Material.BLACK_STAINED_GLASS_PANE ||
               type == Material.GRAY_STAINED_GLASS_PANE;
    }
    
    /**
     * 結果プレースホルダーにリセット
     */
    private void resetResultPlaceholder() {
        // Rebuilds the same black pane and lore that setupSlots puts in slot 2.
        ItemStack resultPlaceholder = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta resultMeta = resultPlaceholder.getItemMeta();
        if (resultMeta != null) {
            resultMeta.displayName(Component.text("▶ 結果がここに表示").color(NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
            resultMeta.lore(List.of(
                    Component.empty(),
                    Component.text("両方のスロットにアイテムを置くと").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.text("合成結果がここに表示されます").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                    Component.empty(),
                    Component.text("クリックで合成を確定！").color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false)
            ));
        }
        resultPlaceholder.setItemMeta(resultMeta);
        inventory.setItem(2, resultPlaceholder);
    }
    
    /**
     * 入力プレースホルダーを再配置（スロット0, 1のみ、空の場合のみ）
     */
    private void resetInputPlaceholders() {
        // スロット0が空の場合はプレースホルダーを配置
        ItemStack slot0 = inventory.getItem(0);
        // A slot is refilled only when it is null or air; a partly used stack is left in place,
        // and the placeholder gets a shorter lore than the one from setupSlots.
        if (slot0 == null || slot0.getType() == Material.AIR) {
            ItemStack armorPlaceholder = new ItemStack(Material.LIGHT_BLUE_STAINED_GLASS_PANE);
            ItemMeta armorMeta = armorPlaceholder.getItemMeta();
            if (armorMeta != null) {
                armorMeta.displayName(Component.text("◀ 装備・ツールを置く").color(NamedTextColor.AQUA).decoration(TextDecoration.ITALIC, false));
                armorMeta.lore(List.of(
                        Component.empty(),
                        Component.text("ここに強化したいアイテムを置いてください").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
                ));
            }
            armorPlaceholder.setItemMeta(armorMeta);
            inventory.setItem(0, armorPlaceholder);
        }
        
        // スロット1が空の場合はプレースホルダーを配置
        ItemStack slot1 = inventory.getItem(1);
        // Slot 1 follows the same rule with the lime pane, so a slot that still holds a real item
        // is never overwritten.
        if (slot1 == null || slot1.getType() == Material.AIR) {
            ItemStack bookPlaceholder = new ItemStack(Material.LIME_STAINED_GLASS_PANE);
            ItemMeta bookMeta = bookPlaceholder.getItemMeta();
            if (bookMeta != null) {
                bookMeta.displayName(Component.text("◀ エンチャント本を置く").color(NamedTextColor.GREEN).decoration(TextDecoration.ITALIC, false));
                bookMeta.lore(List.of(
                        Component.empty(),
                        Component.text("ここにエンチャント本を置いてください").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
                ));
            }
            bookPlaceholder.setItemMeta(bookMeta);
            inventory.setItem(1, bookPlaceholder);
        }
    }
}

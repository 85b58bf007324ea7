package com.example.enchantplus.manager;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.enchant.CustomEnchantment;
import com.example.enchantplus.util.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * カスタムエンチャントの登録と、アイテム・防具からの読み取り
 */
public class EnchantmentManager {
    
    private final EnchantPlus plugin;
    /**
     * Keyed by id in registration order, so a second enchantment with the same id replaces the first.
     */
    private final Map<String, CustomEnchantment> enchantments = new LinkedHashMap<>();
    
    public EnchantmentManager(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    public void registerEnchantment(CustomEnchantment enchantment) {
        enchantments.put(enchantment.getId(), enchantment);
    }
    
    /**
     * 登録済みの全エンチャント（無効なものも含む）
     */
    public List<CustomEnchantment> getAllEnchantments() {
        return new ArrayList<>(enchantments.values());
    }
    
    /**
     * 有効なエンチャントのみ返す。不明または無効ならnull。
     */
    public CustomEnchantment getEnchantment(String id) {
        CustomEnchantment enchantment = enchantments.get(id);
        return enchantment != null && enchantment.isEnabled() ? enchantment : null;
    }
    
    /**
     * アイテムのPDCからカスタムエンチャントを読み取る（AnvilGUIが書くキー: enchant_id_N / enchant_level_N）
     */
    public Map<String, Integer> getEnchantsFromItem(ItemStack item) {
        Map<String, Integer> result = new HashMap<>();
        if (item == null || item.getType() == Material.AIR) {
            return result;
        }
        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return result;
        }
        
        PersistentDataContainer pdc = meta.getPersistentDataContainer();
        // Indexes are read from 0 until the first one that is missing.
        for (int i = 0; ; i++) {
            String id = pdc.get(new NamespacedKey(plugin, "enchant_id_" + i), PersistentDataType.STRING);
            Integer level = pdc.get(new NamespacedKey(plugin, "enchant_level_" + i), PersistentDataType.INTEGER);
            if (id == null || level == null) {
                return result;
            }
            result.put(id, level);
        }
    }
    
    public int getTotalEnchantLevel(ItemStack item, String id) {
        return getEnchantsFromItem(item).getOrDefault(id, 0);
    }
    
    /**
     * 防具4部位のレベル合計
     */
    public int getTotalEnchantLevel(Player player, String id) {
        int total = 0;
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            total += getTotalEnchantLevel(armor, id);
        }
        return total;
    }
    
    /**
     * 防具のエンチャント効果を更新（item_repairは修理タスクが担当）
     */
    public void updateArmorEffects(Player player) {
        for (CustomEnchantment enchant : enchantments.values()) {
            if (enchant.getId().equals("item_repair")) {
                continue;
            }
            int level = getTotalEnchantLevel(player, enchant.getId());
            // Levels from several armour pieces add up, capped at the enchantment's max level.
            if (enchant.isEnabled() && level > 0) {
                enchant.applyEffect(player, Math.min(level, enchant.getMaxLevel()));
            } else {
                enchant.removeEffect(player);
            }
        }
    }
    
    public void removeAllEffects(Player player) {
        for (CustomEnchantment enchant : enchantments.values()) {
            enchant.removeEffect(player);
        }
    }
    
    /**
     * 設定を再読み込みし、オンラインプレイヤーの効果を更新
     */
    public void reloadEnchantments() {
        for (CustomEnchantment enchant : enchantments.values()) {
            enchant.loadConfig();
        }
        ConfigManager.loadConfig(plugin);
        for (Player player : Bukkit.getOnlinePlayers()) {
            updateArmorEffects(player);
        }
    }
}

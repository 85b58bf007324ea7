package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * アイテム修理エンチャント
 * - 効果: 防具と手に持ったアイテムの耐久値を回復（EnchantPlusの修理タスクが20秒ごとに実行）
 */
public class ItemRepairEnchant extends CustomEnchantment {
    
    public ItemRepairEnchant(EnchantPlus plugin) {
        super(plugin, "item_repair", "item_repair");
    }
    
    @Override
    public String getDisplayName() {
        return "アイテム修理";
    }
    
    /**
     * Each damaged armour piece and hand item loses calculateEffect(fullLevel) points of damage,
     * rounded down, and never goes below no damage.
     */
    @Override
    public void applyEffect(Player player, int fullLevel) {
        int repairAmount = (int) calculateEffect(fullLevel);
        if (repairAmount <= 0) {
            return;
        }
        
        PlayerInventory inventory = player.getInventory();
        List<ItemStack> items = new ArrayList<>(Arrays.asList(inventory.getArmorContents()));
        items.add(inventory.getItemInMainHand());
        items.add(inventory.getItemInOffHand());
        
        for (ItemStack item : items) {
            ItemMeta meta = item != null ? item.getItemMeta() : null;
            // 耐久値が減っているアイテムのみ修理
            if (!(meta instanceof Damageable damageable) || !damageable.hasDamage()) {
                continue;
            }
            int oldDamage = damageable.getDamage();
            damageable.setDamage(Math.max(0, oldDamage - repairAmount));
            item.setItemMeta(meta);
            
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.getLogger().info(player.getName() + " - Item Repair: " + item.getType() + " damage " + oldDamage + " -> " + damageable.getDamage());
            }
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        // 何もしない（修理は一度きりの効果）
    }
}

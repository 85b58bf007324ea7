package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 耐熱性エンチャント
 * - 効果: 耐火ポーション効果使用
 */
public class FireResistanceEnchant extends CustomEnchantment {
    
    public FireResistanceEnchant(EnchantPlus plugin) {
        super(plugin, "fire_resistance", "fire_resistance");
    }
    
    @Override
    public String getDisplayName() {
        return "耐熱性";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // A level of zero or below removes the effect.
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1の時点で効果を適用、時間を大幅に延長
        PotionEffect fireResistance = new PotionEffect(
            PotionEffectType.FIRE_RESISTANCE,
            Integer.MAX_VALUE, // 非常に長時間
            0, // レベル効果なし
            false,
            false,
            false
        );
        
        player.addPotionEffect(fireResistance);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Fire Resistance (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.FIRE_RESISTANCE);
    }
}

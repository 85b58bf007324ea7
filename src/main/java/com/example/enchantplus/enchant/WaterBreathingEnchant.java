/*
 * Keeps a permanent Water Breathing potion effect, with no particles or icon, on the player while
 * the enchantment level is positive, and removes it at zero or below; removeEffect clears that
 * effect type whatever applied it.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 水中呼吸延長エンチャント
 * - 効果: 水中呼吸ポーション効果使用
 */
public class WaterBreathingEnchant extends CustomEnchantment {
    
    public WaterBreathingEnchant(EnchantPlus plugin) {
        super(plugin, "water_breathing", "water_breathing");
    }
    
    @Override
    public String getDisplayName() {
        return "水中呼吸延長";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1の時点で水中呼吸を適用、時間を大幅に延長
        PotionEffect waterBreathing = new PotionEffect(
            PotionEffectType.WATER_BREATHING,
            Integer.MAX_VALUE, // 非常に長時間
            0, // レベル効果なし
            false,
            false,
            false
        );
        
        // The amplifier stays 0 for every positive level, so level 1 and any higher level give the
        // same effect; the level is used only in the debug message.
        player.addPotionEffect(waterBreathing);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Water Breathing (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.WATER_BREATHING);
    }
}

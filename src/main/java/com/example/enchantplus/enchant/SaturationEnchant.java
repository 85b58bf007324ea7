/*
 * Applies a permanent Saturation potion effect, with no particles or icon, whose amplifier grows
 * with the enchantment level, and removes it when the level is zero or below. Each applyEffect
 * call rebuilds the effect; removeEffect clears the Saturation type whatever granted it.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 満腹度維持エンチャント
 * - 効果: 満腹度維持ポーション効果使用
 */
public class SaturationEnchant extends CustomEnchantment {
    
    public SaturationEnchant(EnchantPlus plugin) {
        super(plugin, "saturation", "saturation");
    }
    
    @Override
    public String getDisplayName() {
        return "満腹度維持";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1-5=満腹度1, レベル6-10=満腹度2（最大満腹度5）
        int saturationLevel = Math.max(1, (fullLevel + 4) / 5);
        // Five levels per tier, rounded up, e.g. level 15 gives (15+4)/5 = 3, amplifier 2; level
        // 21 and above all land on the cap of 5.
        saturationLevel = Math.min(saturationLevel, 5); // 最大満腹度5
        
        PotionEffect saturation = new PotionEffect(
            PotionEffectType.SATURATION,
            Integer.MAX_VALUE,
            saturationLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(saturation);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Saturation: Level " + saturationLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.SATURATION);
    }
}

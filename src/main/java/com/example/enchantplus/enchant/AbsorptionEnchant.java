package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 吸収シールドエンチャント
 * - 効果: 衝撃吸収ポーション効果使用（最大衝撃吸収5）
 */
public class AbsorptionEnchant extends CustomEnchantment {
    
    public AbsorptionEnchant(EnchantPlus plugin) {
        super(plugin, "absorption", "absorption");
    }
    
    @Override
    public String getDisplayName() {
        return "吸収シールド";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // A level of zero or below removes the effect.
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1-5=衝撃吸収1, レベル6-10=衝撃吸収2（最大衝撃吸収5）
        int absorptionLevel = Math.max(1, (fullLevel + 4) / 5);
        absorptionLevel = Math.min(absorptionLevel, 5);
        
        // The duration is Integer.MAX_VALUE, so the effect stays until removeEffect, and the false
        // flags hide it.
        PotionEffect effect = new PotionEffect(
            PotionEffectType.ABSORPTION,
            Integer.MAX_VALUE,
            absorptionLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(effect);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Absorption: Level " + absorptionLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.ABSORPTION);
    }
}

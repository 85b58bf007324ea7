/*
 * Grants a permanent Luck potion effect, with no particles or icon, scaled by the enchantment
 * level, and removes it when the level is zero or below. Each applyEffect call rebuilds the effect
 * from the current level, and removeEffect clears the Luck effect type outright.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 幸運の祝福エンチャント
 * - 効果: 幸運ポーション効果使用
 */
public class LuckEnchant extends CustomEnchantment {
    
    public LuckEnchant(EnchantPlus plugin) {
        super(plugin, "luck", "luck");
    }
    
    @Override
    public String getDisplayName() {
        return "幸運の祝福";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1-5=幸運1, レベル6-10=幸運2（最大幸運5）
        int luckLevel = Math.max(1, (fullLevel + 4) / 5);
        // Dividing by five rounded up puts every five levels in one tier, e.g. level 12 gives
        // (12+4)/5 = 3, amplifier 2; tier 5 is reached at level 21.
        luckLevel = Math.min(luckLevel, 5); // 最大幸運5
        
        PotionEffect luck = new PotionEffect(
            PotionEffectType.LUCK,
            Integer.MAX_VALUE,
            luckLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(luck);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Luck: Level " + luckLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.LUCK);
    }
}

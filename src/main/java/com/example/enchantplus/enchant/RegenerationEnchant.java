/*
 * Keeps a permanent Regeneration potion effect, with no particles or icon, on the player, its
 * strength following the enchantment level, and clears it once the level is zero or below.
 * applyEffect rebuilds the effect from the current level each call; removeEffect removes the
 * Regeneration type outright.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 再生エンチャント
 * - 効果: 再生ポーション効果使用
 */
public class RegenerationEnchant extends CustomEnchantment {
    
    public RegenerationEnchant(EnchantPlus plugin) {
        super(plugin, "regeneration", "regeneration");
    }
    
    @Override
    public String getDisplayName() {
        return "再生能力";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1未満=削除、レベル1-5=再生1, レベル6-10=再生2（最大再生5）
        int regenLevel = Math.max(1, (fullLevel + 4) / 5);
        // Five levels per tier, rounded up, e.g. level 7 gives (7+4)/5 = 2, amplifier 1; the cap
        // of 5 holds from level 21 on.
        regenLevel = Math.min(regenLevel, 5); // 最大再生5
        
        PotionEffect regeneration = new PotionEffect(
            PotionEffectType.REGENERATION,
            Integer.MAX_VALUE,
            regenLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(regeneration);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Regeneration: Level " + regenLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.REGENERATION);
    }
}

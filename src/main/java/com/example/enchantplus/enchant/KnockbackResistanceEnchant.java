/*
 * Maps an enchantment level to a permanent Resistance potion effect, with no particles or icon,
 * and strips it when the level is zero or below. applyEffect recomputes and re-adds the effect on
 * each call, and removeEffect clears the player's Resistance effect whatever granted it.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * ノックバック耐性エンチャント
 * - 効果: 耐性ポーション効果使用（最大耐性13）
 */
public class KnockbackResistanceEnchant extends CustomEnchantment {
    
    public KnockbackResistanceEnchant(EnchantPlus plugin) {
        super(plugin, "knockback_resistance", "knockback_resistance");
    }
    
    @Override
    public String getDisplayName() {
        return "ノックバック耐性";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1=耐性1, レベル3=耐性2, レベル5=耐性3, レベル7=耐性4（最大耐性13）
        int resistanceLevel = Math.max(0, (fullLevel + 1) / 2);
        // Halving rounded up makes each even level match the odd level below it, e.g. level 6
        // gives (6+1)/2 = 3, amplifier 2; the cap applies from level 25.
        resistanceLevel = Math.min(resistanceLevel, 13); // 最大耐性13
        
        PotionEffect resistance = new PotionEffect(
            PotionEffectType.RESISTANCE,
            Integer.MAX_VALUE,
            resistanceLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(resistance);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Resistance Potion: Level " + resistanceLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.RESISTANCE);
    }
}

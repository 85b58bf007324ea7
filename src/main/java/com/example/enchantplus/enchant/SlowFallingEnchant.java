/*
 * Gives the player a permanent Slow Falling potion effect, with no particles or icon, while the
 * enchantment level is positive, and removes it otherwise; removeEffect clears the Slow Falling
 * type regardless of source.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 落下ダメージ無効エンチャント
 * - 実装: スローフォールポーション効果使用
 */
public class SlowFallingEnchant extends CustomEnchantment {
    
    public SlowFallingEnchant(EnchantPlus plugin) {
        super(plugin, "slow_falling", "slow_falling");
    }
    
    @Override
    public String getDisplayName() {
        return "落下ダメージ無効";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1の時点でスローフォールを適用、時間を大幅に延長
        PotionEffect slowFalling = new PotionEffect(
            PotionEffectType.SLOW_FALLING,
            Integer.MAX_VALUE, // 非常に長時間
            0, // レベル効果なし
            false,
            false,
            false
        );
        
        // The amplifier is fixed at 0, so every positive level produces the identical effect; the
        // level only shows up in the debug log.
        player.addPotionEffect(slowFalling);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Slow Falling (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.SLOW_FALLING);
    }
}

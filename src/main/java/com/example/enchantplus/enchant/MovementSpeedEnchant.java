/*
 * Converts the enchantment level into a permanent Speed potion effect, with no particles or icon,
 * and removes it when the level is zero or below; removeEffect clears the Speed effect type
 * regardless of its source.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 移動速度上昇エンチャント
 * - 効果: 移動速度ポーション効果使用（最大速度7）
 */
public class MovementSpeedEnchant extends CustomEnchantment {
    
    public MovementSpeedEnchant(EnchantPlus plugin) {
        super(plugin, "movement_speed", "movement_speed");
    }
    
    @Override
    public String getDisplayName() {
        return "移動速度上昇";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1=速度1, レベル5=速度2, レベル9=速度3, レベル13=速度4...
        int speedLevel = Math.max(1, (fullLevel + 3) / 4);
        // Four levels per tier, rounded up, e.g. level 10 gives (10+3)/4 = 3, amplifier 2; the cap
        // of 7 applies from level 25.
        speedLevel = Math.min(speedLevel, 7); // 最大速度7
        
        PotionEffect speed = new PotionEffect(
            PotionEffectType.SPEED,
            Integer.MAX_VALUE,
            speedLevel - 1, // ポーション効果は0ベース（速度1=level 0）
            false,
            false,
            false
        );
        
        player.addPotionEffect(speed);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            // The logged percentage is just speedLevel times 20, so speed 3 prints +60%.
            plugin.getLogger().info(player.getName() + " - Speed Potion: Level " + speedLevel + " (enchant level " + fullLevel + ", +" + (speedLevel * 20) + "% speed)");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.SPEED);
    }
}

package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;

/**
 * 経験値倍率上昇エンチャント
 * - 効果: 獲得経験値を増やす（ExperienceListenerで処理）
 */
public class ExperienceMultiplierEnchant extends CustomEnchantment {
    
    public ExperienceMultiplierEnchant(EnchantPlus plugin) {
        super(plugin, "experience_multiplier", "experience_multiplier");
    }
    
    @Override
    public String getDisplayName() {
        return "経験値倍率上昇";
    }
    
    /**
     * This method applies no effect to the player. ExperienceListener multiplies each experience
     * gain; this only logs the multiplier, and only when debug is on and the level is positive.
     */
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // ここではデバッグ出力のみ行う
        if (plugin.getConfig().getBoolean("debug", false) && fullLevel > 0) {
            plugin.getLogger().info(player.getName() + " - Experience: Level " + fullLevel + " (x" + (1 + calculateEffect(fullLevel)) + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        // 何もしない
    }
}

package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 暗視能力エンチャント
 * - 効果: 暗視ポーション効果使用
 */
public class NightVisionEnchant extends CustomEnchantment {
    
    public NightVisionEnchant(EnchantPlus plugin) {
        super(plugin, "night_vision", "night_vision");
    }
    
    @Override
    public String getDisplayName() {
        return "暗視能力";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // A level of zero or below removes the effect.
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1の時点で効果を適用、時間を大幅に延長
        PotionEffect nightVision = new PotionEffect(
            PotionEffectType.NIGHT_VISION,
            Integer.MAX_VALUE, // 非常に長時間
            0, // レベル効果なし
            false,
            false,
            false
        );
        
        player.addPotionEffect(nightVision);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Night Vision (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.NIGHT_VISION);
    }
}

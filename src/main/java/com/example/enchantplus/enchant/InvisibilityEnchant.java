package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 透明化エンチャント
 * - 効果: 透明化ポーション効果使用
 */
public class InvisibilityEnchant extends CustomEnchantment {
    
    public InvisibilityEnchant(EnchantPlus plugin) {
        super(plugin, "invisibility", "invisibility");
    }
    
    @Override
    public String getDisplayName() {
        return "透明化";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // A level of zero or below removes the effect.
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1の時点で効果を適用、時間を大幅に延長
        PotionEffect invisibility = new PotionEffect(
            PotionEffectType.INVISIBILITY,
            Integer.MAX_VALUE, // 非常に長時間
            0, // レベル効果なし
            false,
            false,
            false
        );
        
        player.addPotionEffect(invisibility);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Invisibility (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.INVISIBILITY);
    }
}

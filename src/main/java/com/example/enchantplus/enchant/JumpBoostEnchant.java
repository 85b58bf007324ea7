package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * ジャンプ力上昇エンチャント
 * - 効果: 跳躍力上昇ポーション効果使用（最大跳躍力5）
 */
public class JumpBoostEnchant extends CustomEnchantment {
    
    public JumpBoostEnchant(EnchantPlus plugin) {
        super(plugin, "jump_boost", "jump_boost");
    }
    
    @Override
    public String getDisplayName() {
        return "ジャンプ力上昇";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // A level of zero or below removes the effect.
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1-4=跳躍力1, レベル5-8=跳躍力2（最大跳躍力5）
        int jumpLevel = Math.max(1, (fullLevel + 3) / 4);
        jumpLevel = Math.min(jumpLevel, 5);
        
        // The duration is Integer.MAX_VALUE, so the effect stays until removeEffect, and the false
        // flags hide it.
        PotionEffect effect = new PotionEffect(
            PotionEffectType.JUMP_BOOST,
            Integer.MAX_VALUE,
            jumpLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(effect);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Jump Boost: Level " + jumpLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.JUMP_BOOST);
    }
}

/*
 * Has no lasting effect on the player: applyEffect only reports, in debug mode, the reflect chance
 * and damage a given level corresponds to, and removeEffect has nothing to undo.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;

/**
 * 棘の鎧強化エンチャント
 * - 効果: 攻撃者へのダメージ反射
 */
public class ThornsEnchant extends CustomEnchantment {
    
    public ThornsEnchant(EnchantPlus plugin) {
        super(plugin, "thorns", "thorns");
    }
    
    @Override
    public String getDisplayName() {
        return "棘の鎧強化";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // ここではデバッグ出力のみ行う
        if (plugin.getConfig().getBoolean("debug", false) && fullLevel > 0) {
            // Five percent per level capped at 100, e.g. level 8 logs 40% and 4.0 damage; from
            // level 20 on, the chance stays at 100.
            int reflectChance = Math.min(100, fullLevel * 5); // レベルに応じて反射確率上昇
            double reflectDamage = fullLevel * 0.5; // レベルに応じてダメージ上昇
            plugin.getLogger().info(player.getName() + " - Thorns: Level " + fullLevel + " (reflect chance: " + reflectChance + "%, damage: " + reflectDamage + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        // 何もしない
    }
}

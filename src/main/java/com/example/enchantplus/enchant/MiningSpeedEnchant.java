/*
 * Converts the enchantment level into a permanent Haste potion effect with no particles or icon,
 * removing it when the level falls to zero or below. applyEffect rebuilds the effect each time it
 * runs, and removeEffect drops the Haste effect type from the player.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * 採掘速度上昇エンチャント
 * - 効果: 速さ1-7のポーション効果使用
 */
public class MiningSpeedEnchant extends CustomEnchantment {
    
    public MiningSpeedEnchant(EnchantPlus plugin) {
        super(plugin, "mining_speed", "mining_speed");
    }
    
    @Override
    public String getDisplayName() {
        return "採掘速度上昇";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // レベル1=速さ1, レベル5=速さ2, レベル9=速さ3, レベル13=速さ4, レベル17=速さ5, レベル21=速さ6, レベル25=速さ7
        int hasteLevel = Math.max(1, (fullLevel + 3) / 4);
        // Dividing by four rounded up gives a new tier every four levels, e.g. level 8 yields
        // (8+3)/4 = 2, amplifier 1; the cap of 7 holds from level 25.
        hasteLevel = Math.min(hasteLevel, 7); // 最大速さ7
        
        PotionEffect haste = new PotionEffect(
            PotionEffectType.HASTE,
            Integer.MAX_VALUE,
            hasteLevel - 1, // ポーション効果は0ベース
            false,
            false,
            false
        );
        
        player.addPotionEffect(haste);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Haste: Level " + hasteLevel + " (enchant level " + fullLevel + ")");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        player.removePotionEffect(PotionEffectType.HASTE);
    }
}

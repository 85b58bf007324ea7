package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;

/**
 * ブロック到達距離延長エンチャント
 * - 効果: ブロック到達距離属性に修飾子を追加
 */
public class BlockRangeEnchant extends CustomEnchantment {
    
    private static final String[] ATTRIBUTE_NAMES = {"PLAYER_BLOCK_INTERACTION_RANGE", "BLOCK_INTERACTION_RANGE"};
    
    public BlockRangeEnchant(EnchantPlus plugin) {
        super(plugin, "block_range", "block_range");
    }
    
    @Override
    public String getDisplayName() {
        return "ブロック到達距離延長";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        // A level of zero or below removes the modifier instead of adding one.
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // The bonus is added flat through ADD_NUMBER, base value × level.
        double bonus = calculateEffect(fullLevel);
        setAttributeModifier(player, bonus, ATTRIBUTE_NAMES);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Block Range: +" + bonus + " blocks");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        setAttributeModifier(player, 0, ATTRIBUTE_NAMES);
    }
}

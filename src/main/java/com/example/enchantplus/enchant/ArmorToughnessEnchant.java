package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.entity.Player;

/**
 * 防御力強化エンチャント
 * - 効果: 防具強度属性に修飾子を追加
 */
public class ArmorToughnessEnchant extends CustomEnchantment {
    
    private static final String[] ATTRIBUTE_NAMES = {"GENERIC_ARMOR_TOUGHNESS", "ARMOR_TOUGHNESS"};
    
    public ArmorToughnessEnchant(EnchantPlus plugin) {
        super(plugin, "armor_toughness", "armor_toughness");
    }
    
    @Override
    public String getDisplayName() {
        return "防御力強化";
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
            plugin.getLogger().info(player.getName() + " - Armor Toughness: +" + bonus);
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        setAttributeModifier(player, 0, ATTRIBUTE_NAMES);
    }
}

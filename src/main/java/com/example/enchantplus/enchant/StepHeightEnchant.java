/*
 * Raises the player's step height attribute by a level-dependent amount through one attribute
 * modifier identified by the inherited key. applyEffect first removes any modifier carrying that
 * key and then adds a fresh one, so repeated calls replace rather than stack; removeEffect
 * performs only that removal. Both methods look the attribute up under three candidate names and
 * do nothing if none resolves or the player lacks the attribute.
 */
package com.example.enchantplus.enchant;

import com.example.enchantplus.EnchantPlus;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.entity.Player;

/**
 * 段差上限解除エンチャント
 * - 効果: 段差の高さ属性に修飾子を追加
 */
public class StepHeightEnchant extends CustomEnchantment {
    
    public StepHeightEnchant(EnchantPlus plugin) {
        super(plugin, "step_height", "step_height");
    }
    
    @Override
    public String getDisplayName() {
        return "段差上限解除";
    }
    
    @Override
    public void applyEffect(Player player, int fullLevel) {
        if (fullLevel <= 0) {
            removeEffect(player);
            return;
        }
        
        // A null result means none of the three names resolved, so the method returns without
        // touching the player, warning only in debug mode.
        Attribute maxStepHeightAttr = getAttributeSafely("GENERIC_STEP_HEIGHT", "STEP_HEIGHT", "PLAYER_STEP_HEIGHT");
        if (maxStepHeightAttr == null) {
            if (plugin.getConfig().getBoolean("debug", false)) {
                plugin.getLogger().warning("Step height attribute not available");
            }
            return;
        }
        
        AttributeInstance instance = player.getAttribute(maxStepHeightAttr);
        if (instance == null) return;
        
        // 既存の修飾子を削除
        removeEffect(player);
        
        // The amount comes from the inherited calculateEffect, and ADD_NUMBER adds it to the
        // attribute's base value.
        double additionalHeight = calculateEffect(fullLevel);
        
        AttributeModifier modifier = new AttributeModifier(
            key,
            additionalHeight,
            AttributeModifier.Operation.ADD_NUMBER
        );
        
        instance.addModifier(modifier);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Step Height: +" + additionalHeight + " blocks");
        }
    }
    
    @Override
    public void removeEffect(Player player) {
        Attribute maxStepHeightAttr = getAttributeSafely("GENERIC_STEP_HEIGHT", "STEP_HEIGHT", "PLAYER_STEP_HEIGHT");
        if (maxStepHeightAttr == null) return;
        
        AttributeInstance instance = player.getAttribute(maxStepHeightAttr);
        if (instance == null) return;
        
        // Only modifiers whose key equals this enchantment's key are removed, so modifiers added
        // by anything else stay in place.
        instance.getModifiers().stream()
            .filter(mod -> mod.getKey().equals(key))
            .forEach(instance::removeModifier);
    }
}

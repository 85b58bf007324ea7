package com.example.enchantplus.listener;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.enchant.CustomEnchantment;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerExpChangeEvent;

/**
 * 経験値倍率上昇: 獲得経験値 × (1 + 効果量)
 */
public class ExperienceListener implements Listener {
    
    private final EnchantPlus plugin;
    
    public ExperienceListener(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onExpChange(PlayerExpChangeEvent event) {
        // getEnchantment returns null when the enchantment is disabled.
        CustomEnchantment enchant = plugin.getEnchantmentManager().getEnchantment("experience_multiplier");
        if (enchant == null) return;
        
        int level = plugin.getEnchantmentManager().getTotalEnchantLevel(event.getPlayer(), "experience_multiplier");
        if (level <= 0) return;
        
        int oldAmount = event.getAmount();
        event.setAmount((int) Math.round(oldAmount * (1 + enchant.calculateEffect(level))));
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(event.getPlayer().getName() + " - Experience: " + oldAmount + " -> " + event.getAmount() + " (level " + level + ")");
        }
    }
}

package com.example.enchantplus.listener;

import com.example.enchantplus.EnchantPlus;

import java.util.Random;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * 棘の鎧強化: 攻撃してきた生物にダメージを反射
 */
public class ThornsListener implements Listener {
    
    private final EnchantPlus plugin;
    private final Random random = new Random();
    
    public ThornsListener(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (!(event.getDamager() instanceof LivingEntity attacker)) return;
        if (plugin.getEnchantmentManager().getEnchantment("thorns") == null) return;
        
        int level = plugin.getEnchantmentManager().getTotalEnchantLevel(player, "thorns");
        if (level <= 0) return;
        
        // The figures of ThornsEnchant: 5% chance per level up to 100%, half a point of damage per level.
        int reflectChance = Math.min(100, level * 5);
        if (random.nextInt(100) >= reflectChance) return;
        
        double reflectDamage = level * 0.5;
        attacker.damage(reflectDamage, player);
        
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info(player.getName() + " - Thorns: reflected " + reflectDamage + " damage to " + attacker.getName());
        }
    }
}

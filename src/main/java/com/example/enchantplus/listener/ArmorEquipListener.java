package com.example.enchantplus.listener;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;
import com.example.enchantplus.EnchantPlus;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * 防具の着脱と参加時にエンチャント効果を更新
 */
public class ArmorEquipListener implements Listener {
    
    private final EnchantPlus plugin;
    
    public ArmorEquipListener(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onArmorChange(PlayerArmorChangeEvent event) {
        plugin.getEnchantmentManager().updateArmorEffects(event.getPlayer());
    }
    
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getEnchantmentManager().updateArmorEffects(event.getPlayer());
    }
}

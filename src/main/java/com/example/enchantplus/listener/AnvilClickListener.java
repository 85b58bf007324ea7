package com.example.enchantplus.listener;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.enchant.AnvilGUI;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * 金床ブロックを右クリックでカスタム金床GUIを開く（スニーク中はバニラの金床）
 */
public class AnvilClickListener implements Listener {
    
    private final EnchantPlus plugin;
    
    public AnvilClickListener(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // The event fires once per hand; only the main hand opens the GUI.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND) return;
        
        Block block = event.getClickedBlock();
        if (block == null) return;
        Material type = block.getType();
        if (type != Material.ANVIL && type != Material.CHIPPED_ANVIL && type != Material.DAMAGED_ANVIL) return;
        
        // スニーク + 右クリック = バニラの金床
        if (event.getPlayer().isSneaking()) return;
        
        event.setCancelled(true);
        new AnvilGUI(event.getPlayer(), plugin).open();
    }
}

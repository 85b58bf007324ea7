package com.example.enchantplus.listener;

import com.example.enchantplus.enchant.AnvilGUI;
import com.example.enchantplus.util.GUIManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;

/**
 * カスタム金床GUIのクリックと閉じる操作
 */
public class AnvilListener implements Listener {
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        AnvilGUI gui = GUIManager.getGUI(player);
        if (gui == null || !event.getInventory().equals(gui.getInventory())) return;
        
        int slot = event.getRawSlot();
        if (slot == 2) {
            // 結果スロット: 合成を確定
            event.setCancelled(true);
            gui.applyResult();
        } else if (slot >= 3 && slot <= 8) {
            // 必要レベル表示とガイドは取り出せない
            event.setCancelled(true);
        } else if ((slot == 0 || slot == 1) && gui.isPlaceholder(event.getInventory().getItem(slot))) {
            // A placeholder is never picked up; an item on the cursor takes its place.
            event.setCancelled(true);
            ItemStack cursor = event.getCursor();
            if (cursor != null && cursor.getType() != Material.AIR) {
                event.getInventory().setItem(slot, cursor);
                player.setItemOnCursor(null);
            }
        }
        
        // Other clicks go through; the result follows the slots on the next tick.
        Bukkit.getScheduler().runTask(gui.getPlugin(), gui::updateResult);
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        AnvilGUI gui = GUIManager.getGUI(player);
        if (gui == null || !event.getInventory().equals(gui.getInventory())) return;
        
        // 入力スロットのアイテムを返却
        gui.returnItems();
        GUIManager.unregisterGUI(player);
    }
}

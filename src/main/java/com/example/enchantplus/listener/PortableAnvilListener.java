package com.example.enchantplus.listener;

import com.example.enchantplus.EnchantPlus;
import com.example.enchantplus.enchant.AnvilGUI;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * ポータブル金床: 持って右クリックでカスタム金床GUIを開く（設置はされない）
 */
public class PortableAnvilListener implements Listener {
    
    private final EnchantPlus plugin;
    
    public PortableAnvilListener(EnchantPlus plugin) {
        this.plugin = plugin;
    }
    
    /**
     * ポータブル金床アイテムを作成（PDCの印で普通の金床と区別）
     */
    public static ItemStack createPortableAnvil(EnchantPlus plugin) {
        ItemStack anvil = new ItemStack(Material.ANVIL);
        ItemMeta meta = anvil.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.text("ポータブル金床").color(NamedTextColor.GOLD).decoration(TextDecoration.ITALIC, false));
            meta.lore(List.of(
                    Component.text("右クリックでカスタム金床GUIを開く").color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
            ));
            meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "portable_anvil"), PersistentDataType.BYTE, (byte) 1);
        }
        anvil.setItemMeta(meta);
        return anvil;
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.ANVIL) return;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.getPersistentDataContainer().has(new NamespacedKey(plugin, "portable_anvil"), PersistentDataType.BYTE)) return;
        
        // 設置させない
        event.setCancelled(true);
        new AnvilGUI(event.getPlayer(), plugin).open();
    }
}

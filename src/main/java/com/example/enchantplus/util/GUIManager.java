/*
 * Tracks one open custom anvil GUI per player, keyed by player UUID, so other code can look up a
 * player's GUI from the player alone.
 */
package com.example.enchantplus.util;

import com.example.enchantplus.enchant.AnvilGUI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * プレイヤーごとの開いているカスタム金床GUI
 */
public class GUIManager {
    
    private static final Map<UUID, AnvilGUI> openGUIs = new HashMap<>();
    
    public static void registerGUI(Player player, AnvilGUI gui) {
        // Registering again for the same player replaces the earlier GUI.
        openGUIs.put(player.getUniqueId(), gui);
    }
    
    public static AnvilGUI getGUI(Player player) {
        // Returns null when the player has no GUI registered.
        return openGUIs.get(player.getUniqueId());
    }
    
    public static void unregisterGUI(Player player) {
        openGUIs.remove(player.getUniqueId());
    }
}

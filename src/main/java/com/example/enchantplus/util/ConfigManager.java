/*
 * Keeps the custom anvil GUI title from config.yml in a static field that loadConfig refreshes.
 */
package com.example.enchantplus.util;

import com.example.enchantplus.EnchantPlus;

/**
 * config.yml の共通設定
 */
public class ConfigManager {
    
    /**
     * カスタム金床GUIのタイトル（gui.title）
     */
    public static String guiTitle = "カスタム金床";
    
    public static void loadConfig(EnchantPlus plugin) {
        // A missing gui.title key gives the default title again.
        guiTitle = plugin.getConfig().getString("gui.title", "カスタム金床");
    }
}

/*
 * One test checks the plugin right after enable: config.yml is written to the data folder, 19
 * enchantments load, the three commands have executors, /enchant has a tab completer, six
 * listeners are registered, and /enchant help sends ten lines starting with its header.
 */
package com.example.enchantplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EnableTest extends PluginTestBase {

    @Test
    void enablesWithItsCommandsAndListenersAndAnswersHelp() {
        assertTrue(new File(pluginsFolder, "EnchantPlus/config.yml").isFile());
        assertEquals(19, plugin.getEnchantmentManager().getAllEnchantments().size());
        for (String name : new String[] {"enchant", "enchantplus", "enchantvillager"}) {
            assertNotNull(plugin.getCommand(name).getExecutor(), name);
        }
        assertNotNull(plugin.getCommand("enchant").getTabCompleter());
        // The count is exact, so adding or removing a listener must update this number.
        assertEquals(6, server.getPluginManager().getListeners().size());

        Player steve = server.join("Steve");
        server.dispatchCommand(steve, "enchant help");
        assertEquals("=== EnchantPlus コマンド ===", steve.getReceivedMessages().get(0));
        assertEquals(10, steve.getReceivedMessages().size());
    }
}

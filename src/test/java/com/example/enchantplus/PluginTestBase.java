/*
 * Shared setup for the plugin tests: before each test a server starts on a fresh temporary plugins
 * folder and the plugin instance is kept, and after each test the server stops. Helpers join opped
 * players, read the last chat message, build items with custom enchantments or durability damage,
 * put on armour with its change event, and rewrite config.yml followed by a console reload.
 */
package com.example.enchantplus;

import com.destroystokyo.paper.event.player.PlayerArmorChangeEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts EnchantPlus on the stand-in server for each test, as Paper would. */
abstract class PluginTestBase {
    /**
     * JUnit makes a new empty folder for each test, so config.yml is written anew and config edits
     * never carry over.
     */
    @TempDir
    File pluginsFolder;
    Server server;
    EnchantPlus plugin;

    @BeforeEach
    void startServer() {
        server = new Server(pluginsFolder);
        // The cast gives tests direct access to the plugin's managers, such as
        // getEnchantmentManager.
        plugin = (EnchantPlus) server.getPlugin();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    Player op(String name) {
        Player player = server.join(name);
        // As op, a player can run give, portableanvil and reload, which plain players are refused.
        player.setOp(true);
        return player;
    }

    static String lastMessage(Entity receiver) {
        List<String> messages = receiver.getReceivedMessages();
        // Throws an index error if the receiver has got no messages yet.
        return messages.get(messages.size() - 1);
    }

    /** An item carrying custom enchantments under the PDC keys that AnvilGUI writes: id, level, id, level... */
    ItemStack enchanted(Material type, Object... idsAndLevels) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        // Integer division ignores an odd trailing argument; ids must be Strings and levels
        // Integers or the casts throw ClassCastException.
        for (int i = 0; i < idsAndLevels.length / 2; i++) {
            meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "enchant_id_" + i), PersistentDataType.STRING, (String) idsAndLevels[2 * i]);
            meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "enchant_level_" + i), PersistentDataType.INTEGER, (Integer) idsAndLevels[2 * i + 1]);
        }
        item.setItemMeta(meta);
        return item;
    }

    static ItemStack damaged(ItemStack item, int damage) {
        ItemMeta meta = item.getItemMeta();
        ((Damageable) meta).setDamage(damage);
        item.setItemMeta(meta);
        return item;
    }

    static int damageOf(ItemStack item) {
        return ((Damageable) item.getItemMeta()).getDamage();
    }

    /** Puts on the armour (boots first, helmet last) and calls PlayerArmorChangeEvent. */
    void wear(Player player, ItemStack... armor) {
        player.getInventory().setArmorContents(armor);
        // The event is called after the armour is set, so listeners see the new armour.
        server.getPluginManager().callEvent(new PlayerArmorChangeEvent(player));
    }

    /** Edits config.yml in the data folder, then runs /enchant reload from the console. */
    void editConfig(String from, String to) throws IOException {
        Path config = new File(plugin.getDataFolder(), "config.yml").toPath();
        String text = Files.readString(config);
        // Failing when the text is absent keeps a test from running against an unchanged config.
        if (!text.contains(from)) {
            throw new IllegalArgumentException(from);
        }
        // replace changes every occurrence of the text, not only the first.
        Files.writeString(config, text.replace(from, to));
        server.dispatchCommand(server.getConsoleSender(), "enchant reload");
    }
}

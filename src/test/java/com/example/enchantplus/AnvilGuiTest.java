/*
 * Tests drive the custom anvil GUI through the plugin's command, clicks and interact events. They
 * check the fixed nine-slot layout, what opens it, merging armour and books, the level cost and
 * what happens to items on close. Helpers open the GUI with /enchantplus, put a cursor item into a
 * slot and wait one tick, build books with VillagerTradeManager, and read the cost back from the
 * item in slot 3. Slots 0 and 1 take the inputs and slot 2 shows the result.
 */
package com.example.enchantplus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.enchantplus.enchant.AnvilGUI;
import com.example.enchantplus.manager.VillagerTradeManager;
import com.example.enchantplus.util.GUIManager;

import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * Each test gets a new server and plugin from PluginTestBase, so no GUI or player state carries
 * over between tests.
 */
class AnvilGuiTest extends PluginTestBase {

    /**
     * Returns whatever inventory the player has open after the command, which the tests compare
     * against slot items and the title.
     */
    private Inventory openGui(Player player) {
        server.dispatchCommand(player, "enchantplus");
        return player.getOpenInventory();
    }

    /** The player puts the item from the cursor on a slot; the result follows on the next tick. */
    private void put(Player player, int slot, ItemStack item) {
        player.setItemOnCursor(item);
        // A click with an item on the cursor places it; afterwards the cursor should be empty, as
        // the merge test checks.
        server.click(player, slot);
        server.tick(1);
    }

    /**
     * Builds the book the same way villager trades do.
     */
    private ItemStack book(String id, int level) {
        return VillagerTradeManager.createEnchantmentBook(plugin, plugin.getEnchantmentManager().getEnchantment(id), level);
    }

    private static int shownCost(Inventory gui) {
        String name = PlainTextComponentSerializer.plainText().serialize(gui.getItem(3).getItemMeta().displayName());
        // Every non-digit is stripped before parsing, so a name like Cost: 12 levels gives 12; any
        // other digit in the name would be joined into the number.
        return Integer.parseInt(name.replaceAll("\\D", ""));
    }

    private PlayerInteractEvent interact(Player player, Action action, ItemStack item, Material block, EquipmentSlot hand) {
        // A block is only built when a material is given, so RIGHT_CLICK_AIR cases have no clicked
        // block; the event goes through the plugin manager so listeners can cancel it.
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, block != null ? new Block(block) : null, hand);
        server.getPluginManager().callEvent(event);
        return event;
    }

    @Test
    void commandOpensGuiTitledByConfig() throws Exception {
        // The title is changed and reloaded before opening, so the GUI must show the reloaded
        // value and not the default.
        editConfig("title: カスタム金床", "title: 魔法の金床");
        Inventory gui = openGui(server.join("Steve"));
        assertEquals("魔法の金床", gui.getTitle());
        // Expected item type for slots 0 to 8: input and result placeholders, the cost bottle,
        // then fixed display items.
        Material[] layout = {Material.LIGHT_BLUE_STAINED_GLASS_PANE, Material.LIME_STAINED_GLASS_PANE,
            Material.BLACK_STAINED_GLASS_PANE, Material.EXPERIENCE_BOTTLE, Material.DIAMOND_CHESTPLATE,
            Material.ARROW, Material.ENCHANTED_BOOK, Material.ARROW, Material.NETHER_STAR};
        for (int slot = 0; slot < 9; slot++) {
            assertEquals(layout[slot], gui.getItem(slot).getType());
        }

        // The console has no inventory to open, so the command answers with a message instead.
        server.dispatchCommand(server.getConsoleSender(), "enchantplus");
        assertEquals("このコマンドはプレイヤーのみ実行できます。", lastMessage(server.getConsoleSender()));
    }

    @Test
    void rightClickOnAnvilBlockOpensGuiUnlessSneaking() {
        // All three anvil damage states must open the GUI and cancel the event, so the vanilla
        // anvil screen does not open as well.
        for (Material anvil : new Material[] {Material.ANVIL, Material.CHIPPED_ANVIL, Material.DAMAGED_ANVIL}) {
            // The ordinal gives each anvil type its own player name and so its own player.
            Player player = server.join("P" + anvil.ordinal());
            assertTrue(interact(player, Action.RIGHT_CLICK_BLOCK, null, anvil, EquipmentSlot.HAND).isCancelled());
            assertSame(GUIManager.getGUI(player).getInventory(), player.getOpenInventory());
        }
        Player steve = server.join("Steve");
        steve.setSneaking(true);
        // Sneaking, the off-hand event, a left click and a non-anvil block each leave the event
        // uncancelled and open nothing.
        assertFalse(interact(steve, Action.RIGHT_CLICK_BLOCK, null, Material.ANVIL, EquipmentSlot.HAND).isCancelled());
        steve.setSneaking(false);
        assertFalse(interact(steve, Action.RIGHT_CLICK_BLOCK, null, Material.ANVIL, EquipmentSlot.OFF_HAND).isCancelled());
        assertFalse(interact(steve, Action.LEFT_CLICK_BLOCK, null, Material.ANVIL, EquipmentSlot.HAND).isCancelled());
        assertFalse(interact(steve, Action.RIGHT_CLICK_BLOCK, null, Material.STONE, EquipmentSlot.HAND).isCancelled());
        assertNull(steve.getOpenInventory());
    }

    @Test
    void portableAnvilOpensGuiAndIsNotPlaced() {
        Player steve = op("Steve");
        // As op, Steve gets the portable anvil into his main hand through the command.
        server.dispatchCommand(steve, "enchant portableanvil");
        ItemStack portable = steve.getInventory().getItemInMainHand();
        assertTrue(interact(steve, Action.RIGHT_CLICK_AIR, portable, null, EquipmentSlot.HAND).isCancelled());
        assertSame(GUIManager.getGUI(steve).getInventory(), steve.getOpenInventory());

        Player alex = server.join("Alex");
        // A plain anvil item, unlike the one from the command, is ignored when right-clicked in
        // the air.
        assertFalse(interact(alex, Action.RIGHT_CLICK_AIR, new ItemStack(Material.ANVIL), null, EquipmentSlot.HAND).isCancelled());
        assertNull(alex.getOpenInventory());
    }

    @Test
    void mergeArmourWithBookPaysShownCostAndTakesResult() {
        Player steve = server.join("Steve");
        // 100 levels covers the cost, so the result is shown and can be taken.
        steve.setLevel(100);
        Inventory gui = openGui(steve);
        put(steve, 0, new ItemStack(Material.DIAMOND_CHESTPLATE));
        put(steve, 1, book("step_height", 2));
        // The book left the cursor, so the GUI accepted it as an input.
        assertNull(steve.getItemOnCursor());

        ItemStack result = gui.getItem(2);
        assertEquals(Material.DIAMOND_CHESTPLATE, result.getType());
        assertEquals(Map.of("step_height", 2), plugin.getEnchantmentManager().getEnchantsFromItem(result));
        // The cost is read while the result is still on display, before the click that takes it.
        int cost = shownCost(gui);
        server.click(steve, 2);

        // Exactly the shown cost is deducted, so the displayed number and the charge must stay in
        // step.
        assertEquals(100 - cost, steve.getLevel());
        // The taken result lands in the first free player slot, 0 in an empty inventory.
        ItemStack taken = steve.getInventory().getItem(0);
        assertEquals(Material.DIAMOND_CHESTPLATE, taken.getType());
        assertEquals(Map.of("step_height", 2), plugin.getEnchantmentManager().getEnchantsFromItem(taken));
        // Both inputs are used up and all three slots show their placeholders again.
        assertEquals(Material.LIGHT_BLUE_STAINED_GLASS_PANE, gui.getItem(0).getType());
        assertEquals(Material.LIME_STAINED_GLASS_PANE, gui.getItem(1).getType());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, gui.getItem(2).getType());
    }

    @Test
    void closingReturnsInputsAndForgetsGui() {
        Player steve = server.join("Steve");
        openGui(steve);
        put(steve, 0, new ItemStack(Material.DIAMOND_HELMET));
        // Closing must put the unused input back into the player's inventory and remove the GUI
        // from GUIManager.
        steve.closeInventory();
        assertEquals(Material.DIAMOND_HELMET, steve.getInventory().getItem(0).getType());
        assertNull(GUIManager.getGUI(steve));
    }

    @Test
    void placeholdersAndGuidesCannotBeTaken() {
        Player steve = server.join("Steve");
        Inventory gui = openGui(steve);
        // Clicking these fixed slots with an empty cursor must pick nothing up and leave the item
        // in place.
        for (int slot : new int[] {0, 1, 3, 5, 8}) {
            Material before = gui.getItem(slot).getType();
            server.click(steve, slot);
            assertNull(steve.getItemOnCursor());
            assertEquals(before, gui.getItem(slot).getType());
        }
    }

    @Test
    void booksMergeEqualLevelsUpAndUnequalToTheHigher() {
        Player steve = server.join("Steve");
        steve.setLevel(100);
        Inventory gui = openGui(steve);
        put(steve, 0, enchanted(Material.ENCHANTED_BOOK, "luck", 2, "thorns", 3));
        // Luck 2 with luck 2 becomes 3, while thorns 3 with thorns 5 keeps the higher 5.
        put(steve, 1, enchanted(Material.ENCHANTED_BOOK, "luck", 2, "thorns", 5));
        ItemStack result = gui.getItem(2);
        assertEquals(Material.ENCHANTED_BOOK, result.getType());
        assertEquals(Map.of("luck", 3, "thorns", 5), plugin.getEnchantmentManager().getEnchantsFromItem(result));
    }

    @Test
    void differentArmourPiecesGiveNoResult() {
        Player steve = server.join("Steve");
        steve.setLevel(100);
        Inventory gui = openGui(steve);
        put(steve, 0, enchanted(Material.DIAMOND_HELMET, "luck", 1));
        put(steve, 1, enchanted(Material.DIAMOND_BOOTS, "luck", 1));
        // A helmet and boots do not combine, so the result slot stays empty and clicking it
        // charges nothing.
        assertNull(gui.getItem(2));
        server.click(steve, 2);
        assertEquals(100, steve.getLevel());
    }

    @Test
    void tooFewLevelsShowRedPaneAndChargeNothing() {
        Player steve = server.join("Steve");
        // Steve starts at level 0, too low for the cost, so slot 2 shows a red pane instead of the
        // item.
        Inventory gui = openGui(steve);
        put(steve, 0, new ItemStack(Material.DIAMOND_CHESTPLATE));
        put(steve, 1, book("luck", 1));
        assertEquals(Material.RED_STAINED_GLASS_PANE, gui.getItem(2).getType());
        // Clicking the red pane neither hands out an item nor takes the input.
        server.click(steve, 2);
        assertEquals(Material.DIAMOND_CHESTPLATE, gui.getItem(0).getType());
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void unlimitedPlayerTakesResultWithoutLevels() {
        Player steve = server.join("Steve");
        // This permission skips the level check and the charge, so a level 0 player gets the
        // result and stays at 0.
        steve.setPermission("enchantplus.gui.unlimited", true);
        Inventory gui = openGui(steve);
        put(steve, 0, new ItemStack(Material.DIAMOND_CHESTPLATE));
        put(steve, 1, book("luck", 1));
        assertEquals(Material.DIAMOND_CHESTPLATE, gui.getItem(2).getType());
        server.click(steve, 2);
        assertEquals(0, steve.getLevel());
        assertEquals(Map.of("luck", 1), plugin.getEnchantmentManager().getEnchantsFromItem(steve.getInventory().getItem(0)));
    }

    @Test
    void stackedInputGivesOneResultForTheOneItemUsed() {
        Player steve = server.join("Steve");
        steve.setPermission("enchantplus.gui.unlimited", true);
        Inventory gui = openGui(steve);
        ItemStack books = book("luck", 1);
        books.setAmount(5);
        // Only slot 0 is filled, with a stack of five books, yet a result still appears.
        put(steve, 0, books);
        assertEquals(1, gui.getItem(2).getAmount());
        server.click(steve, 2);
        // Taking the result uses one book and leaves four in the input slot.
        assertEquals(4, gui.getItem(0).getAmount());
        assertEquals(1, steve.getInventory().getItem(0).getAmount());
    }

    @Test
    void fullInventoryDropsResultAndReturnedInputsAtThePlayer() {
        Player steve = server.join("Steve");
        steve.setPermission("enchantplus.gui.unlimited", true);
        // Fills all 36 storage slots so nothing can go back into the inventory.
        for (int slot = 0; slot < 36; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.STONE));
        }
        openGui(steve);
        put(steve, 0, new ItemStack(Material.DIAMOND_CHESTPLATE));
        put(steve, 1, book("luck", 1));
        // With no free slot, the taken result must be dropped at the player.
        server.click(steve, 2);
        // A second input stays in the GUI so closing has something to return, and that too must be
        // dropped.
        put(steve, 0, new ItemStack(Material.DIAMOND_HELMET));
        steve.closeInventory();

        // Every world entity is cast to Item, so only dropped items may exist here; the order must
        // be the result first, then the returned helmet.
        List<ItemStack> dropped = steve.getWorld().getEntities().stream().map(e -> ((Item) e).getItemStack()).toList();
        assertEquals(List.of(Material.DIAMOND_CHESTPLATE, Material.DIAMOND_HELMET), dropped.stream().map(ItemStack::getType).toList());
        assertEquals(Map.of("luck", 1), plugin.getEnchantmentManager().getEnchantsFromItem(dropped.get(0)));
    }
}

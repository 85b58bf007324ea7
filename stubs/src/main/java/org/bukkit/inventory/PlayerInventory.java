package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/**
 * Stand-in for Paper's PlayerInventory: 36 storage slots (slot 0 is the main hand), then boots,
 * leggings, chestplate, helmet and the off hand.
 */
public class PlayerInventory extends Inventory {
    private static final int ARMOR = 36;
    private static final int OFF_HAND = 40;

    public PlayerInventory() {
        super(41, "Player");
    }

    @Override
    protected int getStorageSize() {
        return ARMOR;
    }

    public ItemStack[] getArmorContents() {
        ItemStack[] armor = new ItemStack[4];
        Arrays.setAll(armor, i -> getItem(ARMOR + i));
        return armor;
    }

    /** Boots, leggings, chestplate, helmet. */
    public void setArmorContents(ItemStack[] armor) {
        // Entries after the fourth are ignored here, where Paper rejects an array longer than
        // four.
        for (int i = 0; i < 4; i++) {
            setItem(ARMOR + i, i < armor.length ? armor[i] : null);
        }
    }

    public ItemStack getItemInMainHand() {
        return orAir(getItem(0));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(getItem(OFF_HAND));
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(OFF_HAND, item);
    }

    private static ItemStack orAir(ItemStack item) {
        return item != null ? item : new ItemStack(Material.AIR);
    }
}

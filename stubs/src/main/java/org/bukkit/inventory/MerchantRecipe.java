package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Paper's MerchantRecipe: a trade of ingredients for a result. */
public class MerchantRecipe {
    private final ItemStack result;
    private final List<ItemStack> ingredients = new ArrayList<>();

    /**
     * maxUses is ignored here, while Paper's recipe stores it.
     */
    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void addIngredient(ItemStack item) {
        ingredients.add(item);
    }

    public List<ItemStack> getIngredients() {
        return new ArrayList<>(ingredients);
    }
}

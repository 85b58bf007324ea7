/*
 * Holds a profession and trades; Profession lists only two of Paper's professions.
 */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.MerchantRecipe;

/** Stand-in for Paper's Villager: a profession and the trades it offers. */
public class Villager extends LivingEntity {
    private Profession profession = Profession.NONE;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public Villager(Location location) {
        super("Villager", location);
    }

    public Profession getProfession() {
        return profession;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }

    public List<MerchantRecipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes = new ArrayList<>(recipes);
    }

    public enum Profession {
        NONE, LIBRARIAN
    }
}

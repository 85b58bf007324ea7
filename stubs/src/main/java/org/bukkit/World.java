package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

/** Stand-in for Paper's World: holds the entities spawned or dropped in it; only villagers can be spawned. */
public class World {
    private final List<Entity> entities = new ArrayList<>();

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Other entity classes throw ClassCastException; Paper spawns any class.
        T entity = clazz.cast(new Villager(location));
        entities.add(entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        Item dropped = new Item(location, item);
        entities.add(dropped);
        return dropped;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}

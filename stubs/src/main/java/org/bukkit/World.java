package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;

/** Stand-in for Paper's World: holds the entities spawned in it; only villagers can be spawned. */
public class World {
    private final List<Entity> entities = new ArrayList<>();

    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        T entity = clazz.cast(new Villager(location));
        entities.add(entity);
        return entity;
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}

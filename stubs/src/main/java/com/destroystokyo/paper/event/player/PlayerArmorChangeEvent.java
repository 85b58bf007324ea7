package com.destroystokyo.paper.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Paper's PlayerArmorChangeEvent: called after a player's armour changed. */
public class PlayerArmorChangeEvent extends Event {
    private final Player player;

    /**
     * Only the player is kept; Paper's event also carries the slot and the items.
     */
    public PlayerArmorChangeEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}

package org.bukkit.attribute;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for Paper's AttributeInstance: an entity's modifiers of one attribute. */
public class AttributeInstance {
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    /** A copy, as on Paper, so callers may remove modifiers while they iterate. */
    public Collection<AttributeModifier> getModifiers() {
        return new ArrayList<>(modifiers);
    }

    /**
     * Duplicate keys are kept here; Paper throws.
     */
    public void addModifier(AttributeModifier modifier) {
        modifiers.add(modifier);
    }

    public void removeModifier(AttributeModifier modifier) {
        modifiers.remove(modifier);
    }
}

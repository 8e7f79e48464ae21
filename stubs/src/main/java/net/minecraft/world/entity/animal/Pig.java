// Stand-in for Minecraft's Pig: an entity with nothing but its type's name.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pig extends Entity {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level); }
}

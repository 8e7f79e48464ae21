// Stand-in for Minecraft's Player: a named entity that may be a spectator.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final String name;
    public boolean spectator;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() { return Component.literal(name); }

    @Override
    public boolean isSpectator() { return spectator; }

    /**
     * Fixed at 1.62 here; in Minecraft the player's eye height drops when crouching or swimming.
     */
    @Override
    public float getEyeHeight() { return 1.62F; }
}

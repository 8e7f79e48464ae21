// Stand-in for Minecraft's client: the local player, the level it sees and its gui.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public final Level level;
    public final Gui gui = new Gui();
    public LocalPlayer player;

    public Minecraft(Level level) {
        this.level = level;
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }
}

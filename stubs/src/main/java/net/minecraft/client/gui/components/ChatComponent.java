// Stand-in for Minecraft's ChatComponent: all messages newest first, and the visible lines built from them.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.GuiMessage;
import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final Gui gui;
    // Public here as the mod's access transformer makes it.
    public final List<GuiMessage> allMessages = new ArrayList<>();
    public final List<String> trimmedMessages = new ArrayList<>();
    public ChatComponent(Gui gui) { this.gui = gui; }

    public void addMessage(Component message) {
        allMessages.add(0, new GuiMessage(gui.getGuiTicks(), message, null, null));
        refreshTrimmedMessages();
    }

    // Public here as the mod's access transformer makes it.
    public void refreshTrimmedMessages() {
        trimmedMessages.clear();
        for (GuiMessage message : allMessages) trimmedMessages.add(message.content().getString());
    }
}

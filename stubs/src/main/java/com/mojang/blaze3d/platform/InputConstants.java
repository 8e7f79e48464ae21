// Stand-in for Minecraft's InputConstants: the key input types.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}

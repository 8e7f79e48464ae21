// Stand-in for Minecraft's TextColor: an RGB chat colour.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;

public final class TextColor {
    private final int value;
    private TextColor(int value) { this.value = value; }
    public static TextColor fromRgb(int value) { return new TextColor(value); }
    public static TextColor fromLegacyFormat(ChatFormatting format) { return new TextColor(format.getColor()); }
    public int getValue() { return value; }

    public static DataResult<TextColor> parseColor(String color) {
        if (color.startsWith("#")) {
            try {
                int value = Integer.parseInt(color.substring(1), 16);
                // Only the upper bound is checked, so "#-1" parses to -1; Minecraft also rejects
                // negative values.
                return value <= 0xFFFFFF ? DataResult.success(fromRgb(value)) : DataResult.error(() -> "Color value out of range: " + color);
            } catch (NumberFormatException e) { return DataResult.error(() -> "Invalid color value: " + color); }
        }
        ChatFormatting format = ChatFormatting.getByName(color);
        return format == null ? DataResult.error(() -> "Invalid color name: " + color) : DataResult.success(fromLegacyFormat(format));
    }
}

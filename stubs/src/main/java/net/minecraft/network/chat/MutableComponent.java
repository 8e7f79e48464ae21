// Stand-in for Minecraft's MutableComponent: a literal text or a translation key with arguments.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    final String key, text;
    final Object[] args;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] strings = new Object[args.length];
        for (int i = 0; i < args.length; i++) strings[i] = args[i] instanceof Component component ? component.getString() : String.valueOf(args[i]);
        String pattern = Language.getOrDefault(key);
        try {
            // Java's full format syntax applies here; Minecraft's own parser accepts only %s, %n$s
            // and %%.
            return String.format(pattern, strings);
        } catch (IllegalFormatException e) { return pattern; }
    }
}

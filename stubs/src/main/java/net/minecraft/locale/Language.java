// Stand-in for Minecraft's Language: the loaded en_us translation table.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Map<String, String> TABLE = new HashMap<>();

    public static void load(InputStream json) {
        // Stores values raw; Minecraft's loader rewrites %d and %f codes to %s.
        TABLE.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(json, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType()));
    }

    public static String getOrDefault(String key) { return TABLE.getOrDefault(key, key); }
}

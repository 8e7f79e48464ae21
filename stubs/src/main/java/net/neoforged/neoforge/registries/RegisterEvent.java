// Stand-in for NeoForge's RegisterEvent: fired once for the mods to fill the registries.
package net.neoforged.neoforge.registries;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, Object> registry;
    public RegisterEvent(Map<ResourceLocation, Object> registry) { this.registry = registry; }
    public void register(ResourceLocation id, Object value) { registry.put(id, value); }
}

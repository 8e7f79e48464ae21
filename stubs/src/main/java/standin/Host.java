// Stand-in for the game and its loader: loads a mod, holds a server level and a client, ticks them, carries payloads and draws entities.
package standin;

import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.joml.Matrix4f;

public class Host {
    public static Host current;
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final ModContainer container;
    public final Minecraft minecraft;
    public final ServerLevel server;
    public final Map<ResourceLocation, Object> registry = new HashMap<>();
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public final Map<ResourceLocation, PayloadRegistrar.Registration<?>> toServer = new HashMap<>(), toClient = new HashMap<>();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<CustomPacketPayload> sentToServer = new ArrayList<>();
    private Map<?, EntityRenderer<?>> renderers;
    public record Vertex(float x, float y, float z, int color, int light, ResourceLocation texture) {}

    // Loads the mod as FML does on the given side, with its config files under gameDir/config.
    public Host(Class<?> modClass, Dist dist, Path gameDir) throws Exception {
        current = this;
        FMLEnvironment.dist = dist;
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        SableCompanion.INSTANCE.subLevels.clear();
        SableCompanion.INSTANCE.plotGrid.clear();
        minecraft = dist == Dist.CLIENT ? new Minecraft(new Level(true)) : null;
        server = new ServerLevel(minecraft == null ? null : minecraft.level);
        container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        subscribe(modClass, dist);
        modBus.post(new RegisterEvent(registry));
        // Server configs are read from gameDir/config like the others, while NeoForge reads them
        // from the world's serverconfig folder; a missing file gives the spec an empty map, and
        // unlike FML no file with defaults is written.
        for (ModConfig config : container.getConfigs()) {
            if (config.type() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
            Path file = gameDir.resolve("config/" + container.getModId() + "-" + config.type().name().toLowerCase() + ".toml");
            if (!Files.exists(file)) config.spec().load(Map.of());
            else try (Reader reader = Files.newBufferedReader(file)) { config.spec().load(new TomlParser().parse(reader).valueMap()); }
            modBus.post(new ModConfigEvent.Loading());
        }
        modBus.post(new FMLCommonSetupEvent());
        if (minecraft != null) {
            modBus.post(new FMLClientSetupEvent());
            renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
            modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        }
        modBus.post(new RegisterPayloadHandlersEvent(new PayloadRegistrar(toServer, toClient)));
        Language.load(Host.class.getResourceAsStream("/assets/minecraft/lang/en_us.json"));
        Language.load(modClass.getResourceAsStream("/assets/" + container.getModId() + "/lang/en_us.json"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    // Registers the static listeners of the mod package's @EventBusSubscriber classes, each on the bus its event belongs to.
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> modClass, Dist dist) throws Exception {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path dir = root.resolve(modClass.getPackageName().replace('.', '/'));
        // Only classes directly in the mod class's package are found, where FML finds
        // @EventBusSubscriber classes anywhere in the mod.
        try (Stream<Path> files = Files.list(dir)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replace(".class", "");
                Class<?> type = Class.forName(name, false, modClass.getClassLoader());
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber == null || !subscriber.modid().equals(container.getModId()) || !Arrays.asList(subscriber.value()).contains(dist)) continue;
                subscribers.add(type);
                for (Method method : type.getDeclaredMethods()) {
                    if (!Modifier.isStatic(method.getModifiers()) || !method.isAnnotationPresent(SubscribeEvent.class)) continue;
                    Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
                    method.setAccessible(true);
                    (IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS).addListener(EventPriority.NORMAL, false, event, posted -> {
                        try {
                            method.invoke(null, posted);
                        } catch (InvocationTargetException e) {
                            throw e.getCause() instanceof RuntimeException cause ? cause : new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
                    });
                }
            }
        }
    }

    // A player on the server, seen by the client; the first one a client host gets is its local player.
    public ServerPlayer addPlayer(String name, Vec3 position) {
        ServerPlayer player = new ServerPlayer(server, name);
        player.setPos(position);
        server.addFreshEntity(player);
        if (minecraft != null) {
            Player seen = minecraft.player == null ? new LocalPlayer(minecraft.level, name) : new Player(minecraft.level, name);
            seen.setUUID(player.getUUID());
            seen.setPos(position);
            minecraft.level.addFreshEntity(seen);
            if (seen instanceof LocalPlayer local) minecraft.player = local;
        }
        return player;
    }

    public void setBlock(BlockPos pos, BlockState state) {
        server.setBlockAndUpdate(pos, state);
        if (minecraft != null) minecraft.level.setBlockAndUpdate(pos, state);
    }

    public Entity clientCopy(Entity entity) {
        if (minecraft == null) return null;
        return minecraft.level.entitiesForRendering().stream().filter(copy -> copy.getUUID().equals(entity.getUUID())).findFirst().orElse(null);
    }

    // Moves a server entity and what the client sees of it.
    public void move(Entity entity, Vec3 position) {
        entity.setPos(position);
        Entity copy = clientCopy(entity);
        if (copy != null) copy.setPos(position);
    }

    public void press(int key) {
        for (KeyMapping mapping : keyMappings) if (mapping.getKey() == key) mapping.click();
    }

    // One game tick: the client's tick event, gui and level, then the server level.
    public void tick() {
        if (minecraft != null) {
            // Only the Pre client tick event is posted; the game also posts ClientTickEvent.Post,
            // and server tick events, which this tick never fires.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            minecraft.gui.tick();
            minecraft.level.tick();
        }
        server.tick();
    }

    public void sendToServer(CustomPacketPayload payload) { sendToServer(payload, server.getPlayerByUUID(minecraft.player.getUUID())); }

    // What the client of the given player sends.
    public void sendToServer(CustomPacketPayload payload, Player sender) {
        sentToServer.add(payload);
        deliver(toServer, payload, sender);
    }

    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.received.add(payload);
        // Payloads to any other player are only recorded, since this host runs at most one client.
        if (minecraft != null && player.getUUID().equals(minecraft.player.getUUID())) deliver(toClient, payload, minecraft.player);
    }

    // Encodes the payload with its registered codec, decodes it on the other side and runs the handler there.
    @SuppressWarnings("unchecked")
    private <T> void deliver(Map<ResourceLocation, PayloadRegistrar.Registration<?>> registered, CustomPacketPayload payload, Player player) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) registered.get(payload.type().id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        registration.handler().handle(registration.codec().decode(buffer), new IPayloadContext() {
            // The task runs at once on the calling thread, where NeoForge queues it for the game's
            // main thread.
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }

            public Player player() { return player; }
        });
    }

    // Draws the client level's entities from the local player's eyes, keeping each vertex in camera space.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Vertex> render() {
        Vec3 eye = minecraft.player.getEyePosition(), look = minecraft.player.getLookAngle();
        // The camera uses a fixed 70-degree, 16:9 view, where the game takes field of view and
        // aspect from its options and window.
        Frustum frustum = new Frustum(new Matrix4f().lookAlong((float) look.x(), (float) look.y(), (float) look.z(), 0, 1, 0),
                new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9F, 0.05F, 1024F));
        frustum.prepare(eye.x(), eye.y(), eye.z());
        List<Vertex> drawn = new ArrayList<>();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            EntityRenderer renderer = renderers.get(entity.getType());
            if (renderer == null || !renderer.shouldRender(entity, frustum, eye.x(), eye.y(), eye.z())) continue;
            PoseStack poseStack = new PoseStack();
            Vec3 offset = entity.position().subtract(eye);
            poseStack.translate(offset.x(), offset.y(), offset.z());
            // Every entity is drawn with yaw and partial tick 0 and full sky light, where the game
            // passes the real values and the light at the entity.
            renderer.render(entity, 0, 0, poseStack, type -> (x, y, z, color, u, v, overlay, light, nx, ny, nz) ->
                    drawn.add(new Vertex(x, y, z, color, light, type.texture())), LightTexture.pack(0, 15));
        }
        return drawn;
    }
}

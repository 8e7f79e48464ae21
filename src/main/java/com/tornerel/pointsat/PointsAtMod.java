package com.tornerel.pointsat;

import com.mojang.blaze3d.platform.InputConstants;

import dev.ryanhcode.sable.companion.SableCompanion;

import java.util.HashMap;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.Lazy;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(PointsAtMod.MODID)
public class PointsAtMod {
    // Define mod id in a common place for everything to reference
    public static final String MODID = "pointsat";

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    /**
     * Marker entity type: a tiny hitbox, no velocity sync, and a 128-block client tracking range
     * that matches the 128-block pointing reach used on both client and server.
     */
    public static DeferredHolder<EntityType<?>, EntityType<PointsAtEntity>> POINTSATPROJ =
            ENTITY_TYPES.register("points_at_projectile",
                    () -> EntityType.Builder.<PointsAtEntity>of(PointsAtEntity::new, MobCategory.MISC)
                            .sized(0.05F, 0.05F)
                            .setShouldReceiveVelocityUpdates(false)
                            .fireImmune()
                            .clientTrackingRange(128)
                            .build("points_at_projectile"));   

    /**
     * Server-side throttle mapping each sender UUID to the game tick of that player's last
     * accepted request. It is read and written only inside enqueued payload work.
     */
    public static HashMap<UUID, Long> lastRequestTick = new HashMap<UUID, Long>();

    /**
     * Set only on the physical client, so it stays null on a dedicated server.
     */
    public static Minecraft minecraft;

    // The constructor for the mod class is the first code that is run when your mod is loaded.
    // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
    public PointsAtMod(IEventBus modEventBus, ModContainer modContainer) {

        // Minecraft exists only on the client, so this lookup is guarded by dist.
        if(FMLEnvironment.dist == Dist.CLIENT) minecraft = Minecraft.getInstance();

         // Register the commonSetup method for modloading
        modEventBus.addListener(this::commonSetup);

        ENTITY_TYPES.register(modEventBus);

        // Register ourselves for server and other game events we are interested in.
        // Note that this is necessary if and only if we want *this* class (PointsAtMod) to respond directly to events.
        // Do not add this line if there are no @SubscribeEvent-annotated functions in this class, like onServerStarting() below.
        NeoForge.EVENT_BUS.register(this);

        // Register our mod's ModConfigSpec so that FML can create and load the config file for us
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);

    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        
    }

    // You can use SubscribeEvent and let the Event Bus discover methods to call
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
    }

    // You can use EventBusSubscriber to automatically register all static methods in the class annotated with @SubscribeEvent
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Some client setup code
            EntityRenderers.register(POINTSATPROJ.get(), PointsAtEntityRender::new);
            
        }

        /**
         * Lazy so that the one KeyMapping registered below is the same instance polled in
         * onClientTick. The default key is H.
         */
        public static final Lazy<KeyMapping> POINTSAT_KEYBIND = Lazy.of(() ->
            new KeyMapping(
            "key.pointsat.pointsat_keybind",
            InputConstants.Type.KEYSYM, 
            GLFW.GLFW_KEY_H, 
            "key.categories.pointsat.pointsat"));

        @SubscribeEvent
        public static void registerBindings(RegisterKeyMappingsEvent event) {
            event.register(POINTSAT_KEYBIND.get());
        }
    }

    //This is not fast nor pretty but its supposed to only run on the client to avoid spamming the server 
    private static int clientPointCooldown = 0;
    /**
     * Client-only tick handler, since the keybind and local player used here do not exist on a
     * server.
     */
    @EventBusSubscriber(modid = MODID, value = Dist.CLIENT)
    public static class ClientForgeEvents { 

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Pre event) {
            // This counts down every tick, so after a send the next one is allowed Config.delay
            // ticks later. For example, a delay of 20 means 20 ticks.
            clientPointCooldown--; //we always decrement cooldown even if we dont press key so we can press it again as soon as cooldown OK
            boolean shouldSendPointPacket = false;
            // Drains every queued click, so several presses in one tick send at most one request.
            // Presses made during the cooldown are discarded rather than firing later.
            while(ClientModEvents.POINTSAT_KEYBIND.get().consumeClick()) //consme all the clicks :)
            {
                shouldSendPointPacket = true;
            }

            if(shouldSendPointPacket)
            {
                if(clientPointCooldown > 0) return; //dont send packet during cooldown :)
                // The cooldown restarts before the player null check, so a press with no player
                // still costs a cooldown.
                clientPointCooldown = Config.delay;

                Minecraft minecraft = Minecraft.getInstance(); // 获取 Minecraft 实例
                LocalPlayer player = minecraft.player; // 从实例中获取玩家
                if (player != null) {

                    boolean hitBlock = false;
                    boolean hitEntity = false;

                    Level level = player.level();

                    Vec3 hitscanStart = player.getEyePosition();
                    Vec3 hitscanDir = player.getLookAngle();

                    // The ray ends 128 blocks along the look vector, and the server rejects
                    // targets at 128 blocks or more.
                    Vec3 fireTarget = hitscanStart.add(hitscanDir.normalize().scale(128));
                    BlockHitResult hitresult = level.clip(
                            new ClipContext(
                                    hitscanStart,
                                    fireTarget,
                                    ClipContext.Block.COLLIDER,
                                    ClipContext.Fluid.NONE,
                                    player
                            )
                    );

                    if(hitresult.getType() != HitResult.Type.MISS)
                    {
                        // A block hit shortens the ray, so the entity search below stops at the
                        // wall and cannot pick entities behind it. The hit point goes through
                        // SableCompanion before it is used.
                        fireTarget = SableCompanion.INSTANCE.projectOutOfSubLevel(level, hitresult.getLocation());
                        hitBlock = true;
                    } 

                    Predicate<Entity> predicate = (entity) -> {
                        // Skips spectators and existing markers, so a player cannot point at
                        // another pointer.
                        return !entity.isSpectator() && !(entity instanceof PointsAtEntity);
                    };

                    float inflateValue = 0.1f;

                    EntityHitResult entityhitresult = null;

                    while (inflateValue <= 0.7f) {
                        
                        // The search box spans the whole eye-to-end segment grown by one block.
                        // Each entity box is tested with a 0.25 margin.
                        entityhitresult = ProjectileUtil.getEntityHitResult(
                                level,
                                player,
                                hitscanStart,
                                fireTarget,
                                new AABB(hitscanStart, fireTarget).inflate(1),
                                predicate,
                                0.25f
                        );
                        if (entityhitresult != null && entityhitresult.getType() != HitResult.Type.MISS) {
                            hitEntity = true;
                            inflateValue = 99.0f;
                        }	
                        else inflateValue += 0.2f;
                    }

                    TextColor defaultColor = ClientConfig.color;

                    // An entity hit wins over a block hit. Because the entity ray ended at the
                    // block, any entity found is in front of it.
                    if(hitEntity) 
                    {
                        ModMessages.sendToServer(new RequestPointAtPayload(
                                defaultColor,
                                entityhitresult.getEntity().getUUID()
                        ));
                    }
                    else if(hitBlock) 
                    {
                        Direction direction = hitresult.getDirection();
                        // Block center plus half the face normal gives the face center. For
                        // example, block (10,64,-3) hit on UP gives (10.5,64.5,-2.5) + (0,0.5,0) =
                        // (10.5,65,-2.5). The opposite direction sent next points into the block.
                        Vector3f position = hitresult.getBlockPos().getCenter().toVector3f().add(direction.step().mul(0.5f));

                        ModMessages.sendToServer(new RequestPointAtPayload(
                                defaultColor,
                                position,
                                hitresult.getBlockPos(),
                                direction.getOpposite()
                        ));
                    }
                }
            }
        }
    }
}

// Stand-in for Minecraft's ServerLevel: its entities get client copies whose synced data follows theirs.
package net.minecraft.server.level;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final Level client;
    private final Map<Entity, Entity> clientCopies = new IdentityHashMap<>();

    // client is the level a connected client sees, or null on a dedicated server with nobody on it.
    public ServerLevel(Level client) {
        super(false);
        this.client = client;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (client != null && !(entity instanceof Player)) {
            Entity copy = entity.getType().create(client);
            copy.setUUID(entity.getUUID());
            copy.setPos(entity.position());
            entity.getEntityData().copyTo(copy.getEntityData());
            clientCopies.put(entity, copy);
            client.addFreshEntity(copy);
        }
        return super.addFreshEntity(entity);
    }

    @Override
    public void tick() {
        super.tick();
        clientCopies.forEach((entity, copy) -> {
            entity.getEntityData().copyTo(copy.getEntityData());
            if (entity.isRemoved()) copy.kill();
        });
        clientCopies.keySet().removeIf(Entity::isRemoved);
    }
}

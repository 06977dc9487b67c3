// Example host: plays Forge and Nether API for the mod over a small Nether, so that it runs here and
// prints what a player would find. Not part of the mod.
package example;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Function;

import com.obberex.netherislands.NetherIslandsConfig;
import com.obberex.netherislands.NetherIslandsMod;
import com.obberex.netherislands.NetherIslandsRegistry;
import com.obberex.netherislands.NetherWorldGenEvents;
import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;
import git.jbredwards.nether_api.api.registry.NetherAPIRegistry;
import git.jbredwards.nether_api.api.world.NetherChunkGenerator;
import net.minecraft.block.Block;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EnumCreatureType;
import net.minecraft.init.Blocks;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityMobSpawner;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.WorldServer;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructure;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.config.Config;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.terraingen.DecorateBiomeEvent;
import net.minecraftforge.event.terraingen.OreGenEvent;
import net.minecraftforge.event.terraingen.PopulateChunkEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppingEvent;
import net.minecraftforge.fml.common.eventhandler.Event;
import net.minecraftforge.fml.common.eventhandler.EventBus;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public class ExampleHost {
    private static final Map<String, Integer> RESULTS = new TreeMap<>();

    /**
     * Arguments: the world seed (default 1), the radius of the area in chunks (default 4), then
     * the ids of the other mods to count as installed.
     */
    public static void main(String[] args) throws Exception {
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 1L;
        int radius = args.length > 1 ? Integer.parseInt(args[1]) : 4;
        for (int i = 2; i < args.length; i++) {
            Loader.INSTALLED_MODS.add(args[i]);
        }

        readConfig(NetherIslandsConfig.class);
        for (String modid : new String[]{"biomesoplenty", "netherex"}) {
            if (Loader.isModLoaded(modid)) {
                Biome biome = new Biome(modid + ":nether_biome", Blocks.field_150425_aM.func_176223_P(), Blocks.field_150424_aL.func_176223_P());
                ForgeRegistries.BIOMES.register(biome);
                BiomeDictionary.addTypes(biome, BiomeDictionary.Type.NETHER);
            }
        }

        for (Class<?> subscriber : new Class<?>[]{NetherIslandsRegistry.class, NetherWorldGenEvents.class}) {
            if (subscriber.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                MinecraftForge.EVENT_BUS.register(subscriber);
            }
        }
        NetherIslandsMod mod = new NetherIslandsMod();
        callEventHandlers(mod, new FMLInitializationEvent());

        WorldServer world = new WorldServer(-1, seed);
        NetherAPIRegistry registry = NetherAPIRegistry.NETHER;
        if (registry.isEmpty()) {
            MinecraftForge.EVENT_BUS.post(new NetherAPIRegistryEvent.Nether(registry));
        }
        NetherChunkGenerator generator = new NetherChunkGenerator(world, registry);
        for (int chunkX = -radius; chunkX <= radius; chunkX++) {
            for (int chunkZ = -radius; chunkZ <= radius; chunkZ++) {
                world.loadChunk(chunkX, chunkZ, generator.generate(chunkX, chunkZ));
            }
        }
        for (int chunkX = -radius; chunkX <= radius; chunkX++) {
            for (int chunkZ = -radius; chunkZ <= radius; chunkZ++) {
                populate(world, chunkX, chunkZ);
            }
        }

        for (int tick = 1; tick <= 200; tick++) {
            world.setTotalWorldTime(tick);
            for (int i = 0; i < 3; i++) {
                trySpawn(world, false);
            }
            if (tick % 20 == 0) {
                for (TileEntity tileEntity : world.getTileEntities().values()) {
                    if (tileEntity instanceof TileEntityMobSpawner) {
                        trySpawn(world, true);
                    }
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world));
        callEventHandlers(mod, new FMLServerStoppingEvent());

        System.out.println("Biomes registered (weight):");
        for (Map.Entry<Biome, Integer> biome : registry.getBiomes()) {
            System.out.println("  " + biome.getKey() + " " + biome.getValue());
        }
        System.out.println("Structures registered (start class):");
        for (Map.Entry<String, Function<NetherChunkGenerator, MapGenStructure>> structure : registry.getStructures()) {
            Class<?> start = MapGenStructureIO.getStartClass(structure.getKey());
            System.out.println("  " + structure.getKey() + " " + (start == null ? "-" : start.getSimpleName()));
        }
        Map<String, Integer> blocks = new TreeMap<>();
        for (int x = -radius * 16; x < radius * 16 + 16; x++) {
            for (int z = -radius * 16; z < radius * 16 + 16; z++) {
                for (int y = 0; y < 128; y++) {
                    blocks.merge(world.func_180495_p(new BlockPos(x, y, z)).func_177230_c().toString(), 1, Integer::sum);
                }
            }
        }
        System.out.println("Blocks over the area of " + (radius * 2 + 1) + " x " + (radius * 2 + 1) + " chunks: " + blocks);
        System.out.println("Spawners:");
        for (Map.Entry<BlockPos, TileEntity> tileEntity : world.getTileEntities().entrySet()) {
            if (tileEntity.getValue() instanceof TileEntityMobSpawner) {
                System.out.println("  at " + tileEntity.getKey() + ": " + ((TileEntityMobSpawner) tileEntity.getValue()).func_145881_a().getEntityId());
            }
        }
        System.out.println("Events and spawns: " + RESULTS);
    }

    /**
     * Reads config/NAME.cfg, when there is one: lines category.key=value, by the @Config.Name of
     * each category and key, arrays comma-separated.
     */
    private static void readConfig(Class<?> configClass) throws Exception {
        // Forge writes its own config/NAME.cfg with braced categories and type-prefixed keys, such
        // as I:key=value. Those lines have no category before a dot, so they are skipped here, and
        // only files in this flat category.key=value form take effect.
        File file = new File("config", configClass.getAnnotation(Config.class).name() + ".cfg");
        if (!file.isFile()) {
            return;
        }
        for (String line : Files.readAllLines(file.toPath())) {
            int equals = line.indexOf('=');
            int dot = equals < 0 ? -1 : line.lastIndexOf('.', equals);
            if (line.trim().startsWith("#") || dot < 0) {
                continue;
            }
            Field category = namedField(configClass, line.substring(0, dot).trim());
            Object section = category == null ? null : category.get(null);
            Field key = section == null ? null : namedField(section.getClass(), line.substring(dot + 1, equals).trim());
            if (key == null) {
                System.out.println("Unknown setting in " + file + ": " + line);
                continue;
            }
            String value = line.substring(equals + 1).trim();
            Class<?> type = key.getType();
            key.set(section, type == boolean.class ? Boolean.valueOf(value)
                    : type == int.class ? Integer.valueOf(value)
                    : type == double.class ? (Object) Double.valueOf(value)
                    : value.isEmpty() ? new String[0] : value.split(","));
        }
    }

    private static Field namedField(Class<?> owner, String name) {
        for (Field field : owner.getFields()) {
            Config.Name annotation = field.getAnnotation(Config.Name.class);
            if (annotation != null && annotation.value().equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static void callEventHandlers(Object mod, Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }

    /**
     * Posts the Nether's population events in their order; each feature that does not come back
     * denied places a few blocks.
     */
    private static void populate(WorldServer world, int chunkX, int chunkZ) {
        // Unlike the vanilla Nether generator under Forge, this posts no PopulateChunkEvent.Pre,
        // no DecorateBiomeEvent.Pre or Post, and no OreGenEvent.Pre or Post, so listeners for
        // those events never run here.
        Random random = new Random(world.func_72905_C() ^ chunkX * 341873128712L ^ chunkZ * 132897987541L);
        BlockPos corner = new BlockPos(chunkX << 4, 0, chunkZ << 4);
        post(MinecraftForge.TERRAIN_GEN_BUS, new PopulateChunkEvent.Populate(world, chunkX, chunkZ, PopulateChunkEvent.Populate.EventType.NETHER_LAVA), "NETHER_LAVA");
        post(MinecraftForge.TERRAIN_GEN_BUS, new PopulateChunkEvent.Populate(world, chunkX, chunkZ, PopulateChunkEvent.Populate.EventType.FIRE), "FIRE");
        if (post(MinecraftForge.TERRAIN_GEN_BUS, new PopulateChunkEvent.Populate(world, chunkX, chunkZ, PopulateChunkEvent.Populate.EventType.GLOWSTONE), "GLOWSTONE")) {
            placeFeature(world, random, chunkX, chunkZ, Blocks.field_150426_aN);
        }
        MinecraftForge.EVENT_BUS.post(new PopulateChunkEvent.Post(world, chunkX, chunkZ));
        if (post(MinecraftForge.TERRAIN_GEN_BUS, new DecorateBiomeEvent.Decorate(world, corner, DecorateBiomeEvent.Decorate.EventType.SHROOM), "SHROOM")) {
            placeFeature(world, random, chunkX, chunkZ, random.nextBoolean() ? Blocks.field_150338_P : Blocks.field_150337_Q);
        }
        if (post(MinecraftForge.ORE_GEN_BUS, new OreGenEvent.GenerateMinable(world, OreGenEvent.GenerateMinable.EventType.QUARTZ), "QUARTZ")) {
            placeFeature(world, random, chunkX, chunkZ, Blocks.field_150449_bY);
        }
        if (post(MinecraftForge.TERRAIN_GEN_BUS, new PopulateChunkEvent.Populate(world, chunkX, chunkZ, PopulateChunkEvent.Populate.EventType.NETHER_MAGMA), "NETHER_MAGMA")) {
            placeFeature(world, random, chunkX, chunkZ, Blocks.field_189877_df);
        }
        post(MinecraftForge.TERRAIN_GEN_BUS, new PopulateChunkEvent.Populate(world, chunkX, chunkZ, PopulateChunkEvent.Populate.EventType.NETHER_LAVA2), "NETHER_LAVA2");
    }

    /**
     * Returns whether the feature may generate: the event did not come back denied.
     */
    private static boolean post(EventBus bus, Event event, String name) {
        bus.post(event);
        boolean allowed = event.getResult() != Event.Result.DENY;
        RESULTS.merge(name + (allowed ? " allowed" : " denied"), 1, Integer::sum);
        return allowed;
    }

    /**
     * Eight tries at the chunk's random spots: glowstone hangs under the first solid block above
     * an air gap, a mushroom stands on the first solid block below one, and quartz ore or magma
     * replaces netherrack.
     */
    private static void placeFeature(WorldServer world, Random random, int chunkX, int chunkZ, Block feature) {
        // Each try sets at most one block, whereas vanilla grows glowstone as clusters and quartz
        // and magma as veins.
        boolean hanging = feature == Blocks.field_150426_aN;
        boolean standing = feature == Blocks.field_150338_P || feature == Blocks.field_150337_Q;
        for (int i = 0; i < 8; i++) {
            int x = (chunkX << 4) + random.nextInt(16);
            int z = (chunkZ << 4) + random.nextInt(16);
            for (int y = 1 + random.nextInt(126); y > 0 && y < 127; y += hanging ? 1 : -1) {
                Block here = world.func_180495_p(new BlockPos(x, y, z)).func_177230_c();
                Block next = world.func_180495_p(new BlockPos(x, hanging ? y + 1 : y - 1, z)).func_177230_c();
                if (!hanging && !standing) {
                    if (here == Blocks.field_150424_aL) {
                        world.func_180501_a(new BlockPos(x, y, z), feature.func_176223_P(), 2);
                    }
                    break;
                }
                boolean lava = next == Blocks.field_150353_l || next == Blocks.field_150356_k;
                if (here == Blocks.field_150350_a && (next.blocksMovement() || lava)) {
                    if (hanging || !lava) {
                        world.func_180501_a(new BlockPos(x, y, z), feature.func_176223_P(), 2);
                    }
                    break;
                }
            }
        }
    }

    private static void trySpawn(WorldServer world, boolean spawner) {
        EntityLiving monster = new EntityLiving(EnumCreatureType.MONSTER);
        LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(monster, world, spawner);
        MinecraftForge.EVENT_BUS.post(check);
        boolean allowed = check.getResult() != Event.Result.DENY;
        if (allowed) {
            world.field_72996_f.add(monster);
        }
        RESULTS.merge((spawner ? "spawner" : "natural") + " spawns " + (allowed ? "allowed" : "denied"), 1, Integer::sum);
    }
}

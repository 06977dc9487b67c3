/*
 * Registers this mod's Nether structures and biomes when nether_api posts its Nether registry
 * event. It binds the two StructureStart classes to their string ids in MapGenStructureIO once,
 * then registers the roof and pillar features under the same ids. Biome registration always adds
 * the vanilla hell biome. When enabled in the config, it also adds every NETHER-typed biome whose
 * registry namespace is on the allowed list. A shared set of registered ids keeps each biome from
 * being registered twice.
 */
package com.obberex.netherislands;

import git.jbredwards.nether_api.api.event.NetherAPIRegistryEvent;

import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.minecraft.init.Biomes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.gen.structure.MapGenStructureIO;
import net.minecraftforge.common.BiomeDictionary;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

@Mod.EventBusSubscriber(modid = NetherIslandsMod.MODID)
public class NetherIslandsRegistry {
    /**
     * Guard so the MapGenStructureIO id binding runs only on the first event, even if the registry
     * event is posted more than once.
     */
    private static boolean structureIdsRegistered = false;
    /**
     * Holds the ids of biomes already handed to nether_api. The set is never cleared, so an id is
     * registered at most once for as long as this class is loaded.
     */
    private static final Set<ResourceLocation> registeredNetherBiomes = new HashSet<>();

    @SubscribeEvent
    public static void registerNetherStructures(NetherAPIRegistryEvent.Nether event) {
        ensureStructureIdsRegistered();
        event.registry.registerStructure("netherislands_roof", dimensionFactory -> new NetherRoofLayerFeature());
        event.registry.registerStructure("netherislands_pillars", dimensionFactory -> new NetherPillarFeature());
        registerExternalNetherBiomes(event);
    }

    private static void ensureStructureIdsRegistered() {
        if (structureIdsRegistered) {
            return;
        }

        MapGenStructureIO.func_143034_b(NetherRoofStructureStart.class, "netherislands_roof");
        MapGenStructureIO.func_143034_b(NetherPillarStructureStart.class, "netherislands_pillars");
        structureIdsRegistered = true;
    }

    private static void registerExternalNetherBiomes(NetherAPIRegistryEvent.Nether event) {
        // Clamped to the 1..100 range. For example, a configured 0 becomes 1 and 250 becomes 100.
        int vanillaWeight = clamp(NetherIslandsConfig.biomeVegetation.vanillaHellBiomeWeight, 1, 100);
        Biome vanillaHell = Objects.requireNonNull(Biomes.field_76778_j, "minecraft:hell biome is null");
        registerBiomeOnce(event, vanillaHell, vanillaWeight);

        if (!NetherIslandsConfig.biomeVegetation.enableExternalNetherBiomes) {
            return;
        }
        Set<String> allowedNamespaces = NetherIslandsConfig.getExternalBiomeNamespaceSet();
        // An empty namespace list means nothing can match, so the biome scan is skipped entirely.
        if (allowedNamespaces.isEmpty()) {
            return;
        }

        int weight = clamp(NetherIslandsConfig.biomeVegetation.externalBiomeWeight, 1, 100);
        // The loop skips null biomes, biomes not tagged NETHER, and biomes without a registry
        // name. It only then checks the namespace.
        for (Biome biome : ForgeRegistries.BIOMES.getValuesCollection()) {
            if (biome == null || !BiomeDictionary.hasType(biome, BiomeDictionary.Type.NETHER)) {
                continue;
            }
            ResourceLocation id = biome.getRegistryName();
            if (id == null) {
                continue;
            }
            String fullName = id.toString();
            int colon = fullName.indexOf(':');
            // Takes the text before the first colon, lowercased. For example, "ModId:ash_plains"
            // gives "modid". With no colon, or a colon at index 0, the whole string is used.
            String namespace = (colon > 0 ? fullName.substring(0, colon) : fullName).toLowerCase(Locale.ROOT);
            if (!allowedNamespaces.contains(namespace)) {
                continue;
            }
            registerBiomeOnce(event, biome, weight);
        }
    }

    private static void registerBiomeOnce(NetherAPIRegistryEvent.Nether event, Biome biome, int weight) {
        ResourceLocation id = biome.getRegistryName();
        // Set.add returns false for an id already present. A vanilla hell biome that also passes
        // the external filter is therefore registered only once, with the vanilla weight.
        if (id == null || !registeredNetherBiomes.add(id)) {
            return;
        }
        event.registry.registerBiome(biome, weight);
    }

    private static int clamp(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }
}

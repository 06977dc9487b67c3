// Stand-in for Forge's ForgeRegistries: the registry that holds every biome.
package net.minecraftforge.fml.common.registry;

import net.minecraft.world.biome.Biome;
import net.minecraftforge.registries.ForgeRegistry;

public class ForgeRegistries {
    public static final ForgeRegistry<Biome> BIOMES = new ForgeRegistry<>();
}

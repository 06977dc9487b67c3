// Stand-in for Minecraft 1.12.2's Block: a block with its registry name and its default state.
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

public class Block {
    private final ResourceLocation registryName;
    private final boolean solidOrLiquid;
    private final IBlockState defaultState = () -> this;

    /**
     * solidOrLiquid is false for air, plants, leaves and other blocks that the world's top
     * solid-or-liquid search passes through.
     */
    public Block(String registryName, boolean solidOrLiquid) {
        this.registryName = new ResourceLocation(registryName);
        this.solidOrLiquid = solidOrLiquid;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public boolean isSolidOrLiquid() {
        return solidOrLiquid;
    }

    public IBlockState func_176223_P() {
        return defaultState;
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}

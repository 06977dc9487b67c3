// Stand-in for Minecraft 1.12.2's Block: a block with its registry name and its default state.
package net.minecraft.block;

import net.minecraft.block.state.IBlockState;
import net.minecraft.util.ResourceLocation;

public class Block {
    private final ResourceLocation registryName;
    private final boolean blocksMovement;
    private final IBlockState defaultState = () -> this;

    /**
     * blocksMovement is false for air, liquids, plants and other blocks whose material does not
     * block movement, and for leaves.
     */
    public Block(String registryName, boolean blocksMovement) {
        this.registryName = new ResourceLocation(registryName);
        this.blocksMovement = blocksMovement;
    }

    public ResourceLocation getRegistryName() {
        return registryName;
    }

    public boolean blocksMovement() {
        return blocksMovement;
    }

    public IBlockState func_176223_P() {
        return defaultState;
    }

    @Override
    public String toString() {
        return registryName.toString();
    }
}

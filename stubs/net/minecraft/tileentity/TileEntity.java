// Stand-in for Minecraft 1.12.2's TileEntity: the data a block keeps in the world.
package net.minecraft.tileentity;

public class TileEntity {
    /**
     * Marks the data for saving. The stand-in world saves nothing, so there is nothing to mark.
     */
    public void func_70296_d() {
    }
}

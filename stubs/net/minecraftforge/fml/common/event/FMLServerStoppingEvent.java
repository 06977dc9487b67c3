// Stand-in for Forge's FMLServerStoppingEvent: handed to a mod when the server stops.
package net.minecraftforge.fml.common.event;

public class FMLServerStoppingEvent {
}

// Stand-in for Minecraft's client connection handler, handed to Fabric's connection callbacks.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}

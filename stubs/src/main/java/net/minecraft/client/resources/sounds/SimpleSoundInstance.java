// Stand-in for Minecraft's one-shot sound to play.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SimpleSoundInstance {
    private final Identifier location;
    private final float pitch;
    private final float volume;

    public SimpleSoundInstance(Identifier location, float pitch, float volume) {
        this.location = location;
        this.pitch = pitch;
        this.volume = volume;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        // Keeps only id, pitch and volume; Minecraft also sets the UI category.
        return new SimpleSoundInstance(sound.location(), pitch, volume);
    }

    public Identifier getLocation() { return location; }
    public float getPitch() { return pitch; }
    public float getVolume() { return volume; }
}

// Stand-in for the game's frame rate limit: the limit chosen in the options.
package com.mojang.blaze3d.platform;

import net.minecraft.client.Options;

public class FramerateLimitTracker {
    private final Options options;

    public FramerateLimitTracker(Options options) { this.options = options; }

    public int getFramerateLimit() {
        return options.framerateLimit().get();
    }
}

// Stand-in for Forge's ModConfigEvent.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.fml.config.ModConfig;

public class ModConfigEvent {
    /**
     * A record unrelated to ModConfigEvent here; in Forge, Loading extends ModConfigEvent.
     */
    public record Loading(ModConfig config) {
        public ModConfig getConfig() {
            return config;
        }
    }
}

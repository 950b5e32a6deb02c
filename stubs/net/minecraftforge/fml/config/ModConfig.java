// Stand-in for Forge's ModConfig.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only the spec; Forge's ModConfig also carries the type, file name and owning mod.
 */
public record ModConfig(ForgeConfigSpec spec) {
    public enum Type { SERVER }

    public ForgeConfigSpec getSpec() {
        return spec;
    }
}

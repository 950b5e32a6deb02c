/*
 * Builds the Forge config spec in a static initializer and exposes each entry as a typed value.
 * The root holds mode, line_interval, time_interval and messages, and the four level flags sit in
 * a "count" section. onLoad reads these values into ConfigCache, whose plain copies the appender
 * reads on each log event, but the appender reads MESSAGES directly.
 */
package nfactory.loginfoplus.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;

import nfactory.loginfoplus.LogInfoPlus;

@Mod.EventBusSubscriber(modid = LogInfoPlus.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class LogInfoPlusConfig {
    public static final ForgeConfigSpec CONFIG_SPEC;
    public static final ForgeConfigSpec.EnumValue<Mode> MODE;

    public static final ForgeConfigSpec.IntValue LINE_INTERVAL;
    public static final ForgeConfigSpec.IntValue TIME_INTERVAL;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MESSAGES;

    public static final ForgeConfigSpec.BooleanValue COUNT_INFO;
    public static final ForgeConfigSpec.BooleanValue COUNT_DEBUG;
    public static final ForgeConfigSpec.BooleanValue COUNT_WARN;
    public static final ForgeConfigSpec.BooleanValue COUNT_ERROR;

    // Plain copies of the config values, filled when the config is loaded
    public static class ConfigCache {
        /**
         * Stays false until the first Loading event and holds the appender back until then; before
         * that point the other fields keep their Java defaults (null mode, zero ints, false
         * flags).
         */
        public static boolean loaded = false;
        public static Mode mode;
        public static int lineInterval;
        public static int timeInterval;
        public static boolean countInfo;
        public static boolean countDebug;
        public static boolean countWarn;
        public static boolean countError;
    }


    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        MODE = builder.defineEnum("mode", Mode.COUNT);

        // Both ranges start at 1, so the count interval is never zero and the scheduling period
        // stays positive, which scheduleAtFixedRate requires.
        LINE_INTERVAL = builder
                .comment("Number of log lines between messages")
                .defineInRange("line_interval", 50, 1, Integer.MAX_VALUE);
        TIME_INTERVAL = builder
                .comment("Seconds between messages")
                .defineInRange("time_interval",60, 1, Integer.MAX_VALUE);

        // The list may be empty, and the validator accepts only String elements.
        MESSAGES = builder
                .comment("Messages to inject")
                .defineListAllowEmpty(List.of("messages"), List.of("ちくわ大明神", "誰だ今の", "俺だよ"), obj -> obj instanceof String);

        // push and pop nest the four flags under "count", so their keys become count.count_info
        // and the like.
        builder.push("count");
        COUNT_INFO = builder.define("count_info", true);
        COUNT_DEBUG = builder.define("count_debug", true);
        COUNT_WARN = builder.define("count_warn", false);
        COUNT_ERROR = builder.define("count_error", false);
        builder.pop();

        CONFIG_SPEC = builder.build();
    }

}

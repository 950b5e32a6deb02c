/*
 * Sets up the mod: it registers the server config, copies its values into
 * LogInfoPlusConfig.ConfigCache once Forge loads them, and attaches a LogInfoPlusAppender to the
 * Log4j root logger so that every log event reaches it. The appender acts only after onLoad sets
 * the cache's loaded flag, so it ignores any log lines that arrive before the config loads.
 */
package nfactory.loginfoplus;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import nfactory.loginfoplus.config.LogInfoPlusConfig;
import nfactory.loginfoplus.config.Mode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;

@Mod(LogInfoPlus.MODID)
public class LogInfoPlus {
    public static final String MODID = "loginfoplus";
    public LogInfoPlus() {
        MinecraftForge.EVENT_BUS.register(this);

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // onLoad goes on the mod event bus because ModConfigEvent.Loading is a mod-bus event, not
        // one posted on MinecraftForge.EVENT_BUS.
        modBus.addListener(this::onLoad);

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, LogInfoPlusConfig.CONFIG_SPEC);

        // Attach the appender to the root logger so every log line passes through it
        LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
        Configuration config = ctx.getConfiguration();

        LogInfoPlusAppender appender = new LogInfoPlusAppender();
        appender.start();
        // With a null level and a null filter, the appender receives whatever the root logger
        // passes on.
        config.getRootLogger().addAppender(appender, null, null);
        ctx.updateLoggers();
    }

    private void onLoad(ModConfigEvent.Loading event) {
        // Loading events for any other spec are skipped, so the cache is filled only from this
        // mod's values.
        if(event.getConfig().getSpec() != LogInfoPlusConfig.CONFIG_SPEC) return;

        LogInfoPlusConfig.ConfigCache.mode = LogInfoPlusConfig.MODE.get();
        LogInfoPlusConfig.ConfigCache.lineInterval = LogInfoPlusConfig.LINE_INTERVAL.get();
        LogInfoPlusConfig.ConfigCache.timeInterval = LogInfoPlusConfig.TIME_INTERVAL.get();
        LogInfoPlusConfig.ConfigCache.countInfo = LogInfoPlusConfig.COUNT_INFO.get();
        LogInfoPlusConfig.ConfigCache.countDebug = LogInfoPlusConfig.COUNT_DEBUG.get();
        LogInfoPlusConfig.ConfigCache.countWarn = LogInfoPlusConfig.COUNT_WARN.get();
        LogInfoPlusConfig.ConfigCache.countError = LogInfoPlusConfig.COUNT_ERROR.get();
        // This flag is set last because the appender checks it before it reads the other cache
        // fields.
        LogInfoPlusConfig.ConfigCache.loaded = true;
    }
}

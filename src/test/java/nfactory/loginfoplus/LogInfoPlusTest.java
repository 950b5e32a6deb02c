package nfactory.loginfoplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import nfactory.loginfoplus.config.LogInfoPlusConfig.ConfigCache;
import nfactory.loginfoplus.config.Mode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Server;

// By name: the TIME scheduler never stops once started, so its test runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LogInfoPlusTest {
    /**
     * The appender adds to this from whichever thread logs, so a copy-on-write list lets the test
     * read it while the mod may still be writing.
     */
    private static final List<String> injected = new CopyOnWriteArrayList<>();
    private static final Logger other = LogManager.getLogger("Other");

    @BeforeClass
    public static void startServer() throws Exception {
        Server.startMod(LogInfoPlus.class.getName());
        AbstractAppender capture = new AbstractAppender("capture", null, null, false, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                if("LogInfoPlus".equals(event.getLoggerName())) injected.add(event.getMessage().getFormattedMessage());
            }
        };
        // Log4j does not pass events to an appender that has not been started. On the root logger,
        // which startMod set to ALL, it then sees every logger's events.
        capture.start();
        ((LoggerContext) LogManager.getContext(false)).getConfiguration().getRootLogger().addAppender(capture, null, null);
    }

    private static String load(String toml) throws Exception {
        Path file = Path.of("target", "loginfoplus-server.toml");
        Files.writeString(file, toml);
        Server.loadConfigs(Path.of("target"));
        return Files.readString(file);
    }

    @Test
    public void countModeInjectsAfterLineInterval() throws Exception {
        load("line_interval = 3\nmessages = [\"a\", \"b\"]");
        for(int i = 0; i < 3; i++) {
            LogManager.getLogger("LogInfoPlus").info("own");
            other.warn("warn");
        }
        // Three own lines and three warnings have passed, yet these two info lines still inject
        // nothing; the third reaches the interval of 3.
        other.info("1");
        other.info("2");
        assertEquals(List.of("own", "own", "own"), injected);
        other.info("3");
        assertTrue(List.of("a", "b").contains(injected.get(3)));

        // With no messages, a full interval of three lines adds nothing, so the size stays at 4.
        load("line_interval = 3\nmessages = []");
        for(int i = 0; i < 3; i++) other.info("line");
        assertEquals(4, injected.size());
    }

    @Test
    public void serverConfigIsCopiedOnLoad() throws Exception {
        String file = load("mode = \"TIME\"\nline_interval = 0\nmessages = [\"a\", \"b\"]\n[count]\ncount_warn = true");
        assertTrue(ConfigCache.loaded);
        assertEquals(Mode.TIME, ConfigCache.mode);
        // The invalid 0 was replaced by the default 50, both in the cache and in the saved file.
        assertEquals(50, ConfigCache.lineInterval);
        assertTrue(ConfigCache.countWarn);
        assertTrue(file.contains("line_interval = 50"));

        // The flag is cleared first so that any copy made by a Loading event for this other, empty
        // spec would show up.
        ConfigCache.loaded = false;
        ModConfig otherSpec = new ModConfig(new ForgeConfigSpec.Builder().build());
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(otherSpec));
        assertFalse(ConfigCache.loaded);
    }

    @Test
    public void timeModeInjectsEveryInterval() throws Exception {
        load("mode = \"TIME\"\ntime_interval = 1\nmessages = [\"t\"]");
        other.info("start");
        // Polls every 100 ms for at most 50 tries, about 5 seconds.
        for(int i = 0; i < 50 && !injected.contains("t"); i++) Thread.sleep(100);
        assertTrue(injected.contains("t"));
    }
}

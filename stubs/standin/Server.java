// Stand-in for a Forge dedicated server: starts one mod, loads its server configs, then logs each line of standard input.
package standin;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

public class Server {
    private static String modId;

    public static void main(String[] args) throws Exception {
        startMod(args[0]);
        loadConfigs(Path.of("serverconfig"));
        Logger logger = LogManager.getLogger("Server");
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] words = in.nextLine().split(" ", 2);
            logger.log(Level.toLevel(words[0], Level.INFO), words.length > 1 ? words[1] : "");
        }
        LogManager.shutdown();
        System.exit(0);
    }

    public static void startMod(String className) throws ReflectiveOperationException {
        // Like a server's log setup, let every level through
        Configurator.setRootLevel(Level.ALL);
        Class<?> mod = Class.forName(className);
        modId = mod.getAnnotation(Mod.class).value();
        mod.getConstructor().newInstance();
    }

    public static void loadConfigs(Path dir) throws Exception {
        Files.createDirectories(dir);
        for (ModConfig config : ModLoadingContext.get().configs) {
            config.getSpec().load(dir.resolve(modId + "-server.toml"));
            FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Loading(config));
        }
    }
}

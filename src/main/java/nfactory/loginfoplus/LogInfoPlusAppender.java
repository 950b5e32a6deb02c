/*
 * Log4j appender that sees every log event and injects a random configured message through its own
 * "LogInfoPlus" logger. In COUNT mode this happens after every lineInterval counted events, and in
 * TIME mode a timer started on the first event does it. Settings come from ConfigCache, and events
 * are dropped until its loaded flag is set.
 */
package nfactory.loginfoplus;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import nfactory.loginfoplus.config.LogInfoPlusConfig;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

public class LogInfoPlusAppender extends AbstractAppender {

    public LogInfoPlusAppender() {
        super("LogInfoPlusAppender", null, null,false, Property.EMPTY_ARRAY);
    }
    private int counter = 0;
    private boolean started = false;
    private static final Logger LOGGER = LogManager.getLogger("LogInfoPlus");

    /**
     * ERROR and FATAL share the count_error flag; TRACE and every other level are never counted.
     */
    private static boolean shouldCount(Level level) {
        return switch (level.getStandardLevel()) {
            case INFO -> LogInfoPlusConfig.ConfigCache.countInfo;
            case DEBUG -> LogInfoPlusConfig.ConfigCache.countDebug;
            case WARN -> LogInfoPlusConfig.ConfigCache.countWarn;
            case ERROR, FATAL -> LogInfoPlusConfig.ConfigCache.countError;
            default -> false;
        };
    }

    private void handleCount(LogEvent event) {
        if(!shouldCount(event.getLevel())) return;
        // Skip our own messages so they don't feed the counter
        if("LogInfoPlus".equals(event.getLoggerName())) return;

        counter++;
        // With line_interval 50, the 50th counted event resets counter to 0 and logs one message,
        // and counting then starts again from zero.
        if(counter >= LogInfoPlusConfig.ConfigCache.lineInterval) {
            counter = 0;
            logMessage();
        }
    }

    private void logMessage() {
        List<? extends String> messages = LogInfoPlusConfig.MESSAGES.get();
        // The spec allows an empty list, and nextInt would throw on a bound of 0, so an empty list
        // means nothing is logged.
        if(messages.isEmpty()) return;
        LOGGER.info(messages.get(ThreadLocalRandom.current().nextInt(messages.size())));
    }

    ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    @Override
    public void append(LogEvent event) {
        if(!LogInfoPlusConfig.ConfigCache.loaded) return;

        switch (LogInfoPlusConfig.ConfigCache.mode) {
            case COUNT -> handleCount(event);
            case TIME -> {
                // The task is scheduled only once, on the first event seen in TIME mode, so its
                // period is the timeInterval cached at that moment and the task keeps running
                // after that.
                if(!started) {
                    started = true;
                    //log only on specified interval
                    scheduledExecutorService.scheduleAtFixedRate(
                            this::logMessage,
                            LogInfoPlusConfig.ConfigCache.timeInterval,
                            LogInfoPlusConfig.ConfigCache.timeInterval,
                            TimeUnit.SECONDS);
                }
            }
        }
    }
}

/*
 * Selects what triggers a message: COUNT counts log lines, and TIME uses a fixed-rate timer.
 */
package nfactory.loginfoplus.config;

public enum Mode {
    COUNT,
    TIME
}

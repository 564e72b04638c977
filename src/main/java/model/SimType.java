package model;

/**
 * Whether the device shows one or two SIM cards on the usage screen.
 */
public enum SimType {
    SINGLE_SIM,
    DUAL_SIM
}

package com.constraint;

/**
 * Stand-in for the speech engine SDK's provider type (vendor SDK, not served by any registry):
 * where an evaluation runs, in the cloud, on the device, or chosen by the engine.
 */
public enum CoreProvideTypeEnum {
    CLOUD("cloud"),
    NATIVE("native"),
    AUTO("auto");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

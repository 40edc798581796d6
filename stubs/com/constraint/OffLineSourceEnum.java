package com.constraint;

/**
 * Stand-in for the speech engine SDK's offline resource set (vendor SDK, not served by any
 * registry): which language's resources an unzipped resource folder holds.
 */
public enum OffLineSourceEnum {
    SOURCE_EN,
    SOURCE_CN,
    SOURCE_BOTH
}

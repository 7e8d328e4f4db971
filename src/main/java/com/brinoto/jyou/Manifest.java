/*
 * Holds the custom broadcast permission string for JPush messages as a constant.
 */
package com.brinoto.jyou;

public final class Manifest {
    /** JPush 申明的权限--自定义广播的权限 */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.brinoto.braclet.permission.JPUSH_MESSAGE";
    };
}

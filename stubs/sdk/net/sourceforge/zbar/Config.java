// Replacement for the ZBar scanner API (net.sourceforge.zbar): the configuration keys that are set.
package net.sourceforge.zbar;

public class Config {

    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}

package common.device.rom.util;

import java.util.Locale;

/**
 * The name of the phone's ROM in capitals ("OPPO", "HUAWEI", ...), as App reads it; Blankj's
 * utilcode recognises the ROM.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static String getRom() {
        return com.blankj.utilcode.util.RomUtils.getRomInfo().getName().toUpperCase(Locale.ROOT);
    }
}

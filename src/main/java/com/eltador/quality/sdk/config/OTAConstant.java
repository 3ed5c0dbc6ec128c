/*
 * OTA key strings for the four thresholds, each the QUALITY_ prefix joined to a limit name.
 */
package com.eltador.quality.sdk.config;

public interface OTAConstant {

    String KEY_QUALITY = "QUALITY_";

    String OTA_LOWER_LIMIT = KEY_QUALITY + "LOWER_LIMIT";

    String OTA_UPPER_LIMIT = KEY_QUALITY + "UPPER_LIMIT";

    String OTA_LOWER_LIMIT_RATIO = KEY_QUALITY + "LOWER_LIMIT_RATIO";

    String OTA_UPPER_LIMIT_RATIO = KEY_QUALITY + "UPPER_LIMIT_RATIO";

}

/*
 * Integer keys for the four sharpness thresholds, two absolute and two as ratios, accepted by the
 * config manager's setConfig and getConfig.
 */
package com.eltador.quality.sdk.config;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * "画质检测"模块的配置公共常量
 *
 */
public class ConfigConst {

    public static final int TYPE_QUALITY_LOWER_LIMIT = 0x01; // 清晰度阈值(下限,绝对值)
    public static final int TYPE_QUALITY_UPPER_LIMIT = 0x02; // 清晰度阈值(上限,绝对值)
    public static final int TYPE_QUALITY_LOWER_LIMIT_RATIO = 0x03; // 清晰度阈值(下限,百分比)
    public static final int TYPE_QUALITY_UPPER_LIMIT_RATIO = 0x04; // 清晰度阈值(上限,百分比)

    /**
     * Lint checks that int parameters annotated with QualityConfig receive one of these keys;
     * CLASS retention keeps the annotation out of runtime reflection.
     */
    @IntDef({
            TYPE_QUALITY_LOWER_LIMIT,
            TYPE_QUALITY_UPPER_LIMIT,
            TYPE_QUALITY_LOWER_LIMIT_RATIO,
            TYPE_QUALITY_UPPER_LIMIT_RATIO
    })
    @Retention(RetentionPolicy.CLASS)
    public @interface QualityConfig {}
}

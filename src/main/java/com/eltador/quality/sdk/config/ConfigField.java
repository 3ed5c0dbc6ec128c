/*
 * JSON element names for the four thresholds, plus the config file path taken relative to the app
 * files directory.
 */
package com.eltador.quality.sdk.config;

/**
 * "画质检测"模块的配置字段
 *
 */
public interface ConfigField {

	String QUALITY_IMAGE_QUALITY_MODULE_JSON_PATH = "/quality/etc/ImageQualityModule.json";

	String ELM_LOWER_LIMIT = "lower_limit"; // 清晰度阈值(下限)

	String ELM_UPPER_LIMIT = "upper_limit"; // 清晰度阈值(上限)

	String ELM_LOWER_LIMIT_RATIO = "lower_limit_ratio"; // 清晰度阈值百分比(下限)

	String ELM_UPPER_LIMIT_RATIO = "upper_limit_ratio"; // 清晰度阈值百分比(上限)
}

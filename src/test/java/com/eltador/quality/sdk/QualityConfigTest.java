/*
 * Exercises the SDK's config. autoInit copies the assets into filesDir/quality once, and setConfig
 * checks thresholds and keeps them in quality/etc/ImageQualityModule.json. The OTA record at
 * quality/ota/ota_record.json drives checkVersion and the sync methods. writeRecord builds that
 * record with two configs under ELTADOR_QULITY: the version upgrade "limits" and the program
 * upgrade "app". The tests expect autoInit to take the whole record the first time and only
 * version upgrades afterwards. forceSync and syncAll must skip program upgrades, sync must take
 * one config by id, and values the user set must win over OTA values.
 */
package com.eltador.quality.sdk;

import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_LOWER_LIMIT;
import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_LOWER_LIMIT_RATIO;
import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_UPPER_LIMIT;
import static com.eltador.quality.sdk.config.ConfigConst.TYPE_QUALITY_UPPER_LIMIT_RATIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.eltador.quality.sdk.config.LoadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Jobs 1, 2, 5 and 8 to 13: the config in ImageQualityModule.json and its OTA updates.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityConfigTest {
    /**
     * Relative to filesDir; the calls that take no path, checkVersion(context) and the OTA syncs,
     * are expected to find a record written here.
     */
    private static final String RECORD = "quality/ota/ota_record.json";
    private final EltadorQualitySDK sdk = EltadorQualitySDK.getInstance();
    private final Context context = RuntimeEnvironment.getApplication();

    /** An OTA record of ELTADOR_QULITY: a version upgrade setting lowerLimit, a program upgrade setting upper_limit 60. */
    private File writeRecord(String version, String lowerLimit) throws Exception {
        File file = new File(context.getFilesDir(), RECORD);
        // Files.write fails when quality/ota does not exist, so the folder is made first.
        file.getParentFile().mkdirs();
        // OTHER_KEY has no SDK threshold behind it, yet the tests still expect syncing "limits" to
        // succeed with it present.
        Files.write(file.toPath(), ("{\"ELTADOR_QULITY\": {\"version\": \"" + version + "\", \"configs\": ["
                + "{\"id\": \"limits\", \"program\": false, \"values\": {\"QUALITY_LOWER_LIMIT\": \"" + lowerLimit
                + "\", \"QUALITY_UPPER_LIMIT_RATIO\": \"0.9\", \"OTHER_KEY\": \"1\"}},"
                + "{\"id\": \"app\", \"program\": true, \"values\": {\"QUALITY_UPPER_LIMIT\": \"60\"}}]}}")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void autoInitCopiesTheAssetsOnce() throws Exception {
        File config = new File(context.getFilesDir(), "quality/etc/ImageQualityModule.json");
        // Before any assets are copied, init is expected to fail; autoInit copies them and clears
        // the first-load flag.
        assertFalse(sdk.init(context));
        assertTrue(sdk.autoInit(context));
        assertTrue(config.isFile());
        assertFalse(LoadConfig.isFirstLoadQuality(context));

        // The copied file is overwritten with lower_limit 7. A second autoInit reads back 7,
        // showing it does not copy again, while autoInit(context, true) copies anew and gives the
        // default 4.
        Files.write(config.toPath(), "{\"lower_limit\": 7, \"upper_limit\": 10, \"lower_limit_ratio\": 0.5, \"upper_limit_ratio\": 0.8}".getBytes());
        assertTrue(sdk.autoInit(context));
        assertEquals("7", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertTrue(sdk.autoInit(context, true));
        assertEquals("4", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
    }

    @Test
    public void thresholdsAreCheckedAndKeptInTheFile() throws Exception {
        assertTrue(sdk.autoInit(context));
        assertTrue(sdk.setConfig(TYPE_QUALITY_UPPER_LIMIT, 30));
        assertTrue(sdk.setConfig(TYPE_QUALITY_LOWER_LIMIT_RATIO, 0.25f));
        assertEquals("30", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
        assertEquals("0.25", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT_RATIO));
        String json = new String(Files.readAllBytes(new File(context.getFilesDir(), "quality/etc/ImageQualityModule.json").toPath()));
        // The test matches the file text exactly, "upper_limit": 30 with one space after the
        // colon, so it depends on how the file is written.
        assertTrue(json, json.contains("\"upper_limit\": 30"));

        // Negative, out-of-range and non-numeric values throw. The unknown type 0x10 gives false
        // and null instead, and none of these calls changes the stored 30.
        assertThrows(IllegalArgumentException.class, () -> sdk.setConfig(TYPE_QUALITY_LOWER_LIMIT, -1));
        assertThrows(IllegalArgumentException.class, () -> sdk.setConfig(TYPE_QUALITY_UPPER_LIMIT_RATIO, 1.5f));
        assertThrows(IllegalArgumentException.class, () -> sdk.setConfig(TYPE_QUALITY_LOWER_LIMIT, "many"));
        assertFalse(sdk.setConfig(0x10, 1));
        assertNull(sdk.getConfig(0x10));
        assertEquals("30", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
    }

    @Test
    public void checkVersionReadsTheRecord() throws Exception {
        // With no record, checkVersion gives false and getVersion null. Once version 2 is written
        // it counts as new, and a path to no file gives false.
        assertFalse(sdk.checkVersion(context));
        assertNull(sdk.getVersion(context, RECORD));
        writeRecord("2", "40");
        assertTrue(sdk.checkVersion(context));
        assertEquals("2", sdk.getVersion(context, RECORD));
        assertFalse(sdk.checkVersion(context, "quality/ota/none.json"));
    }

    @Test
    public void autoInitSyncsANewRecordAndSoftSyncLaterTakesVersionUpgradesOnly() throws Exception {
        writeRecord("2", "40");
        // On first sight autoInit takes both configs, 40 from "limits" and 60 from program upgrade
        // "app", and marks version 2 synced, so checkVersion then gives false.
        assertTrue(sdk.autoInit(context));
        assertEquals("40", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertEquals("60", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
        assertEquals("0.9", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT_RATIO));
        assertFalse(sdk.checkVersion(context));

        assertTrue(sdk.setConfig(TYPE_QUALITY_UPPER_LIMIT, 20));
        assertTrue(sdk.setConfig(TYPE_QUALITY_UPPER_LIMIT_RATIO, 0.7f));
        // Same version 2 with lower limit 41: softSyncByOTAConfig still gives true but applies
        // nothing, so the lower limit stays 40.
        writeRecord("2", "41");
        assertTrue(sdk.softSyncByOTAConfig());
        assertEquals("40", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));

        writeRecord("3", "42");
        // Version 3 brings 42, while the user's 20 and 0.7 win over the record's 60 and 0.9.
        assertTrue(sdk.autoInit(context));
        assertEquals("42", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertEquals("20", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
        assertEquals("0.7", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT_RATIO));
    }

    @Test
    public void forceSyncAndSyncAllLeaveProgramUpgradesOut() throws Exception {
        assertTrue(sdk.autoInit(context));
        // Right after autoInit no record is known, so syncAll gives false. Once checkVersion has
        // seen the record, forceSync takes 40 but leaves the default upper limit 10 because "app"
        // is a program upgrade.
        assertFalse(sdk.syncAll());
        writeRecord("2", "40");
        assertTrue(sdk.checkVersion(context));
        assertTrue(sdk.forceSyncByOTAConfig());
        assertEquals("40", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertEquals("10", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));

        writeRecord("2", "41");
        // syncAll ignores the version: 41 is taken though the record is still version 2.
        assertTrue(sdk.syncAll());
        assertEquals("41", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertEquals("10", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
    }

    @Test
    public void syncTakesTheOneConfigOfThatId() throws Exception {
        assertTrue(sdk.autoInit(context));
        String path = writeRecord("2", "40").getAbsolutePath();
        // By id only "app" is applied: upper limit 60 while the lower limit keeps its default 4.
        // An unknown id gives false.
        assertTrue(sdk.sync(path, "app"));
        assertEquals("60", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
        assertEquals("4", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertFalse(sdk.sync(path, "none"));

        writeRecord("2", "-5");
        // A lower limit of -5 makes the sync of "limits" fail and leaves the lower limit at 4.
        assertFalse(sdk.sync(path, "limits"));
        assertEquals("4", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
    }

    @Test
    public void softSyncByTestOTAConfigAppliesTheExample() {
        assertTrue(sdk.autoInit(context));
        // The example record from the assets is expected to set 5, 12 and 0.75.
        assertTrue(sdk.softSyncByTestOTAConfig());
        assertEquals("5", sdk.getConfig(TYPE_QUALITY_LOWER_LIMIT));
        assertEquals("12", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT));
        assertEquals("0.75", sdk.getConfig(TYPE_QUALITY_UPPER_LIMIT_RATIO));
    }
}

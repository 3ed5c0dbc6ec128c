/*
 * Stand-in for the maker's native image quality library (libimageQualityJni), which can't be had.
 * It scores the luma plane of a frame in a 4 x 4 grid of blocks by the mean absolute difference
 * between neighbouring pixels; a covered or blurred lens gives low scores.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define GRID 4
#define BLOCKS (GRID * GRID)

static int sInit;
static double sLowerLimit, sUpperLimit, sLowerLimitRatio, sUpperLimitRatio;
static float sScores[BLOCKS];
static float sShapeRatio, sBlurRatio;
static int sCode;

/* The number after "key": in the JSON text; 0 when missing. */
static int readNumber(const char *json, const char *key, double *value) {
    char quoted[64];
    snprintf(quoted, sizeof(quoted), "\"%s\"", key);
    const char *at = strstr(json, quoted);
    if (at == NULL || (at = strchr(at + strlen(quoted), ':')) == NULL) {
        return 0;
    }
    char *end;
    *value = strtod(at + 1, &end);
    return end != at + 1;
}

JNIEXPORT jboolean JNICALL
Java_com_eltador_quality_sdk_jni_ImageQualityJni_nativeInit(JNIEnv *env, jobject thiz, jobject context,
                                                            jstring configFile) {
    const char *path = (*env)->GetStringUTFChars(env, configFile, NULL);
    FILE *file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, configFile, path);
    if (file == NULL) {
        return JNI_FALSE;
    }
    char json[4096];
    size_t length = fread(json, 1, sizeof(json) - 1, file);
    fclose(file);
    json[length] = '\0';
    sInit = readNumber(json, "lower_limit", &sLowerLimit) && readNumber(json, "upper_limit", &sUpperLimit)
            && readNumber(json, "lower_limit_ratio", &sLowerLimitRatio)
            && readNumber(json, "upper_limit_ratio", &sUpperLimitRatio);
    return sInit ? JNI_TRUE : JNI_FALSE;
}

static jint intField(JNIEnv *env, jobject image, jclass clazz, const char *name) {
    return (*env)->GetIntField(env, image, (*env)->GetFieldID(env, clazz, name, "I"));
}

JNIEXPORT jboolean JNICALL
Java_com_eltador_quality_sdk_jni_ImageQualityJni_nativeProcess(JNIEnv *env, jobject thiz, jobject image) {
    if (!sInit || image == NULL) {
        return JNI_FALSE;
    }
    jclass clazz = (*env)->GetObjectClass(env, image);
    jint width = intField(env, image, clazz, "width");
    jint height = intField(env, image, clazz, "height");
    jint step = intField(env, image, clazz, "step");
    jbyteArray array = (*env)->GetObjectField(env, image, (*env)->GetFieldID(env, clazz, "data", "[B"));
    if (step < width) {
        step = width;
    }
    if (width <= 0 || height <= 0 || array == NULL
        || (*env)->GetArrayLength(env, array) < (jlong) step * (height - 1) + width) {
        return JNI_FALSE;
    }
    jbyte *data = (*env)->GetByteArrayElements(env, array, NULL);
    int shape = 0, blur = 0;
    for (int b = 0; b < BLOCKS; b++) {
        int x0 = b % GRID * width / GRID, x1 = (b % GRID + 1) * width / GRID;
        int y0 = b / GRID * height / GRID, y1 = (b / GRID + 1) * height / GRID;
        double sum = 0;
        long count = 0;
        for (int y = y0; y < y1; y++) {
            const unsigned char *row = (const unsigned char *) data + (long) y * step;
            for (int x = x0; x < x1; x++) {
                if (x + 1 < width) {
                    sum += abs(row[x + 1] - row[x]);
                    count++;
                }
                if (y + 1 < height) {
                    sum += abs(row[x + step] - row[x]);
                    count++;
                }
            }
        }
        sScores[b] = count > 0 ? (float) (sum / count) : 0;
        shape += sScores[b] < sLowerLimit;
        blur += sScores[b] < sUpperLimit;
    }
    (*env)->ReleaseByteArrayElements(env, array, data, JNI_ABORT);
    sShapeRatio = (float) shape / BLOCKS;
    sBlurRatio = (float) blur / BLOCKS;
    sCode = sShapeRatio >= sLowerLimitRatio || sBlurRatio >= sUpperLimitRatio;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_eltador_quality_sdk_jni_ImageQualityJni_nativeGetShelterResult(JNIEnv *env, jobject thiz) {
    return sCode ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL
Java_com_eltador_quality_sdk_jni_ImageQualityJni_nativeFini(JNIEnv *env, jobject thiz) {
    sInit = 0;
    return JNI_TRUE;
}

JNIEXPORT jobject JNICALL
Java_com_eltador_quality_sdk_jni_ImageQualityJni_nativeGetShelterInfo(JNIEnv *env, jobject thiz) {
    jclass clazz = (*env)->FindClass(env, "com/eltador/quality/sdk/jni/output/EltadorShelterResult");
    jobject result = (*env)->NewObject(env, clazz, (*env)->GetMethodID(env, clazz, "<init>", "()V"));
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, clazz, "code", "I"), sCode);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, clazz, "shape_ratio", "F"), sShapeRatio);
    (*env)->SetFloatField(env, result, (*env)->GetFieldID(env, clazz, "blur_ratio", "F"), sBlurRatio);
    jfloatArray scores = (*env)->GetObjectField(env, result, (*env)->GetFieldID(env, clazz, "block_score_list", "[F"));
    (*env)->SetFloatArrayRegion(env, scores, 0, BLOCKS, sScores);
    return result;
}

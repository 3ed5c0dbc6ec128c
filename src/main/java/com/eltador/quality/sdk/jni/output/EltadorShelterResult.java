/*
 * Holds one detailed shelter check result: a code, two ratios and per-block scores. It travels
 * between components as a Parcelable, with fields written and read back in one fixed order.
 */
package com.eltador.quality.sdk.jni.output;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class EltadorShelterResult implements Parcelable {
        public int code;
        /**
         * Preallocated to 16 entries because the Parcel constructor reads into this array in
         * place.
         */
        public float[] block_score_list = new float[16];
        public float shape_ratio;
        public float blur_ratio;

        public EltadorShelterResult() {}

        protected EltadorShelterResult(Parcel in) {
                code = in.readInt();
                shape_ratio = in.readFloat();
                blur_ratio = in.readFloat();
                // readFloatArray requires the written array to have 16 entries too, or Parcel
                // throws at read time. The order code, shape_ratio, blur_ratio, scores must match
                // writeToParcel exactly.
                in.readFloatArray(block_score_list);
        }

        @Override
        public int describeContents() {
                // No file descriptors are held, so no special content flags are reported.
                return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
                parcel.writeInt(code);
                parcel.writeFloat(shape_ratio);
                parcel.writeFloat(blur_ratio);
                parcel.writeFloatArray(block_score_list);
        }

        public static final Creator<EltadorShelterResult> CREATOR = new Creator<EltadorShelterResult>() {
                @Override
                public EltadorShelterResult createFromParcel(Parcel in) {
                        return new EltadorShelterResult(in);
                }

                @Override
                public EltadorShelterResult[] newArray(int size) {
                        return new EltadorShelterResult[size];
                }
        };

        @Override
        public String toString() {
                return "EltadorShelterResult{" +
                        "code=" + code +
                        ", shape_ratio=" + shape_ratio +
                        ", blur_ratio=" + blur_ratio +
                        ", block_score_list=" + Arrays.toString(block_score_list) +
                        '}';
        }
}

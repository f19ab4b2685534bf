/*
 * Describes one local media file by path, kind and display duration, and can be passed between
 * components either as a Parcelable or through Java serialization. Equality and hashing use only
 * the path, so two models with the same path but a different flag or duration count as the same
 * file, for example in a set or in a list lookup.
 */
package com.belbevan.titles.diy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One local media file. Two models are equal when their paths are, which is how the picker
 * matches selections.
 */
public class MediaModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    private String path;
    private int flag;// 0 图片 1 音频 2 视频
    private String duration;// "mm:ss", empty for pictures

    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    protected MediaModel(Parcel in) {
        path = in.readString();
        flag = in.readInt();
        duration = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor.
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is reported.
        return 0;
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaModel)) {
            return false;
        }
        String other = ((MediaModel) o).path;
        // Two null paths are equal, which matches hashCode returning 0 for a null path.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}

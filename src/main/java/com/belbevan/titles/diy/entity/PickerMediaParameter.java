/*
 * Carries a media-picking request: the kind of media to pick, the minimum and maximum count, a
 * request code and an optional list of MediaModel items. Each value is set through chained builder
 * calls that return the same instance. It implements Parcelable so it can travel in an Intent or
 * Bundle: writeToParcel and the Parcel constructor must handle the five values in the same order,
 * and CREATOR rebuilds an instance through that constructor. The defaults are picture, min 1, max
 * 1 and DEFAULT_REQUEST_CODE.
 */
package com.belbevan.titles.diy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {
    public static final int TYPE_PICTURE = 1;//选取类型-图片
    public static final int TYPE_VIDEO = 2;//选取类型-视频
    public static final int TYPE_AUDIO = 3;//选取类型-音频

    public static final int DEFAULT_REQUEST_CODE = 1001;
    public static final int RESULT_OK = 1000;
    public static final String PICKER_MEDIA_DATA = "PickerMedia";
    public static final String PICKER_MEDIA = "PickerMediaOptions";

    private int type = TYPE_PICTURE;// -- 选取类型
    private int min = 1;// -- 最少选取
    private int max = 1;// -- 最多选取
    private int requestCode = DEFAULT_REQUEST_CODE;
    /**
     * Final, so the list object never changes. pickerData(...) and the Parcel constructor fill it
     * in place, and getPickerData hands out this same list, so a caller's edits change the
     * parameter.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    /**
     * Reads fields in the same order writeToParcel writes them: type, min, max, requestCode,
     * pickerData.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
        in.readTypedList(pickerData, MediaModel.CREATOR);
    }

    public PickerMediaParameter() {
    }

    //选取图片
    public PickerMediaParameter picture() {
        this.type = TYPE_PICTURE;
        return this;
    }

    //选取视频
    public PickerMediaParameter video() {
        this.type = TYPE_VIDEO;
        return this;
    }

    //选取音频
    public PickerMediaParameter audio() {
        this.type = TYPE_AUDIO;
        return this;
    }

    //最多选取
    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    //最少选取
    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    //设置请求参数
    public PickerMediaParameter requestCode(int code){
        this.requestCode = code;
        return this;
    }

    /**
     * Replaces the current contents with the given items. A null list makes addAll throw a
     * NullPointerException after the old items have already been cleared.
     */
    public PickerMediaParameter pickerData(List<MediaModel> data){
        pickerData.clear();
        pickerData.addAll(data);
        return this;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
        dest.writeTypedList(pickerData);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }
}

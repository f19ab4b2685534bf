/*
 * Launches PickerMediaActivity through the AndroidX Activity Result API and turns its reply into a
 * PickerMediaResult. createIntent has to run before parseResult for the same launch. It stores the
 * parameter it sends, or a default one, in a field, and parseResult reads that field back to tag
 * the result with a request code. The field is overwritten on every launch, so an instance only
 * remembers its most recent request.
 */
package com.belbevan.titles.diy.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbevan.titles.diy.activity.PickerMediaActivity;
import com.belbevan.titles.diy.entity.MediaModel;
import com.belbevan.titles.diy.entity.PickerMediaParameter;
import com.belbevan.titles.diy.entity.PickerMediaResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Opens PickerMediaActivity with the given options and turns its answer into a
 * PickerMediaResult for the same request code.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    // Kept from createIntent, since the result intent does not carry the request code.
    private PickerMediaParameter parameter;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        // A null input is replaced by a default PickerMediaParameter, so the extras below and the
        // request code read later in parseResult always have a value.
        parameter = input != null ? input : new PickerMediaParameter();
        Intent intent = new Intent(context, PickerMediaActivity.class);
        intent.putExtra(PickerMediaParameter.PICKER_MEDIA, parameter);
        // The picker data travels as its own parcelable list extra, next to the parameter object.
        intent.putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, parameter.getPickerData());
        return intent;
    }

    /**
     * The activity returns the selection under PICKER_MEDIA as a Serializable list, with
     * RESULT_OK (1000). Anything else gives a result that is not picked.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        // Falls back to DEFAULT_REQUEST_CODE when parseResult runs on an instance whose
        // createIntent was never called.
        int requestCode = parameter != null ? parameter.getRequestCode()
                : PickerMediaParameter.DEFAULT_REQUEST_CODE;
        PickerMediaResult result = new PickerMediaResult(requestCode);
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            // After a trip through a Parcel the list comes back as a plain list of Parcelables,
            // so the items need this class loader.
            intent.setExtrasClassLoader(MediaModel.class.getClassLoader());
            Serializable data = intent.getSerializableExtra(PickerMediaParameter.PICKER_MEDIA);
            // A missing extra, or one of another type, fails this check. The result then carries
            // the request code but no data.
            if (data instanceof ArrayList) {
                result.addData((ArrayList<MediaModel>) data);
            }
        }
        return result;
    }
}

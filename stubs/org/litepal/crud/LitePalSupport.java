/* Stand-in for LitePal's LitePalSupport (not served): base class of saved models; save() inserts
 * the row, or updates it once its id is set. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {

    /**
     * Inserts this object as a new row (and sets its id field), or updates its row when the id
     * field is already set. Returns false if the database write fails.
     */
    public boolean save() {
        try {
            Class<?> type = getClass();
            SQLiteDatabase db = LitePal.getDatabase();
            ModelMapper.createTable(db, type);
            String table = ModelMapper.tableName(type);
            ContentValues values = ModelMapper.toValues(this);
            Field idField = ModelMapper.idField(type);
            long id = idField == null ? 0 : ModelMapper.readId(this, idField);
            // LitePal tracks saved state in its own hidden base id, but here the model's own id
            // field decides between insert and update.
            if (id > 0) {
                if (db.update(table, values, "id = ?", new String[]{String.valueOf(id)}) > 0) {
                    return true;
                }
                // The row is gone, so it is written again under the same id.
                values.put("id", id);
            }
            long rowId = db.insert(table, null, values);
            if (rowId == -1) {
                return false;
            }
            if (idField != null) {
                ModelMapper.writeId(this, idField, rowId);
            }
            return true;
        } catch (RuntimeException | ReflectiveOperationException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }
}

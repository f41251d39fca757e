/*
 * Stand-in for the Bmob SDK (not available here): an object of a cloud table, named after its
 * class; its fields are the subclass's fields, by name.
 * Objects live in the backend replacement (MessageEndpoints /bmob/save, /bmob/get).
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Saves the subclass's own non-static, non-transient fields, read by reflection (objectId is left
 * out), as the data of a /bmob/save call. On success it copies the answer's first row back into
 * the object's String, int, long, double and boolean fields, objectId included, before done gets
 * the objectId; fields of other types keep their values.
 */
public class BmobObject implements Serializable {
    private String objectId;
    private transient String tableName;

    public BmobObject() {
        tableName = getClass().getSimpleName();
    }

    String getTableName() {
        return tableName;
    }

    /** Adds this object as a new row of its table; done gets the new objectId. */
    public void save(final SaveListener<String> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("table", tableName);
        params.put("data", toJson().toString());
        BmobCloud.call("/bmob/save", params, new BmobCloud.Callback() {
            @Override
            public void done(JSONObject answer, BmobException e) {
                if (e == null) {
                    fromJson(answer.optJSONArray("data").optJSONObject(0));
                }
                if (listener != null) {
                    listener.done(e == null ? objectId : null, e);
                }
            }
        });
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Class<?> c = getClass(); c != BmobObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                        field.setAccessible(true);
                        json.putOpt(field.getName(), field.get(this));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    void fromJson(JSONObject json) {
        try {
            for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || !json.has(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    String name = field.getName();
                    Class<?> type = field.getType();
                    if (type == String.class) {
                        field.set(this, json.optString(name));
                    } else if (type == int.class || type == Integer.class) {
                        field.set(this, json.optInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(this, json.optLong(name));
                    } else if (type == double.class || type == Double.class) {
                        field.set(this, json.optDouble(name));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(this, json.optBoolean(name));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

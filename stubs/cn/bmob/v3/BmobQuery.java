/*
 * Stand-in for the Bmob SDK (not available here): a query of a cloud table. The class asked for
 * is the type argument of the listener, its table that class's table. Conditions are field
 * equalities; the order is a field name, "-" before it for descending.
 */
package cn.bmob.v3;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmobQuery<T> {
    private final Map<String, String> where = new HashMap<>();
    private String order = "";

    /** findObjects keeps the objects whose field equals the value. */
    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, String.valueOf(value));
        return this;
    }

    /** findObjects sorts by this field; a leading '-' sorts it descending. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    /** Reads the objects of the table that match addWhereEqualTo, sorted as order says. */
    public void findObjects(final FindListener<T> listener) {
        final Class<T> cls = typeOf(listener);
        Map<String, String> params = new HashMap<>();
        params.put("table", ((BmobObject) newObject(cls)).getTableName());
        params.put("where", new JSONObject(where).toString());
        params.put("order", order);
        BmobCloud.call("/bmob/find", params, new BmobCloud.Callback() {
            @Override
            public void done(JSONObject answer, BmobException e) {
                if (e != null) {
                    listener.done(null, e);
                    return;
                }
                List<T> list = new ArrayList<>();
                JSONArray data = answer.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    T object = newObject(cls);
                    ((BmobObject) object).fromJson(data.optJSONObject(i));
                    list.add(object);
                }
                listener.done(list, null);
            }
        });
    }

    /** Reads the object with this objectId; done gets it, or code 101 when there is none. */
    public void getObject(String objectId, final QueryListener<T> listener) {
        final T object = newObject(typeOf(listener));
        Map<String, String> params = new HashMap<>();
        params.put("table", ((BmobObject) object).getTableName());
        params.put("objectId", objectId == null ? "" : objectId);
        BmobCloud.call("/bmob/get", params, new BmobCloud.Callback() {
            @Override
            public void done(JSONObject answer, BmobException e) {
                if (e == null) {
                    ((BmobObject) object).fromJson(answer.optJSONArray("data").optJSONObject(0));
                    listener.done(object, null);
                } else {
                    listener.done(null, e);
                }
            }
        });
    }

    /** The class a listener's type argument names. */
    @SuppressWarnings("unchecked")
    private Class<T> typeOf(Object listener) {
        ParameterizedType type = (ParameterizedType) listener.getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }

    private T newObject(Class<T> cls) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}

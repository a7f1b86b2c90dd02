/*
 * Builds an instance of a class from an org.json JSONObject by reflection, writing each declared
 * field from the key of the same name or from the name, type and subType given by a JSONAnnotation
 * on it. The typed getters all go through getValueByName, which treats a missing key and JSON null
 * alike. They parse the value's string form and fall back to the caller's default when the key is
 * absent or the value will not parse. List fields recurse into parseJson for each object element.
 */
package com.ralretor.app.data.json;

import com.ralretor.app.exception.RalretorException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * <p>
     * 解析单个对象
     * </p>
     * 
     * @param clazz <br>
     * @param json
     * @return 解析得到的对象
     */
    public static Object parseJson(Class<? extends Object> clazz, JSONObject json) {
        // newInstance needs an accessible no-argument constructor; its failures are printed and
        // leave returnObj null, which turns into the RalretorException below.
        Object returnObj = null;
        try {
            returnObj = clazz.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (returnObj == null) {
            throw new RalretorException(clazz.toString() + "必须提供一个无参的构造函数");
        }
        // getDeclaredFields covers only fields declared on clazz itself, not inherited ones;
        // fields whose type matches none of the branches below keep whatever the constructor set.
        Field[] fileds = clazz.getDeclaredFields();
        for (int i = 0; i < fileds.length; i++) {
            Field field = fileds[i];
            String name = field.getName();
            Class<?> type = field.getType();
            Class<?> subType = null;
            // The annotation replaces both the JSON key and the type used to pick a branch; if
            // that type does not fit the real field, the setter throws IllegalArgumentException,
            // which is printed and the field skipped.
            if (field.isAnnotationPresent(JSONAnnotation.class)) {
                JSONAnnotation resourceJect = field
                        .getAnnotation(JSONAnnotation.class);
                name = resourceJect.name();
                type = resourceJect.type();
                subType = resourceJect.subType();
            }
            field.setAccessible(true);
            // Exceptions are caught per field, so one bad field does not stop the remaining fields
            // from being filled.
            try {
                // A missing or unparsable key still writes the fallback, so 0 or "" overwrites any
                // constructor value; a field initialised to 5 with no matching key ends as 0.
                if (type == int.class) {
                    int value = JSONUtils.getInt(json, name, 0);
                    field.setInt(returnObj, value);
                } else if (type == long.class) {
                    field.setAccessible(true);
                    long value = JSONUtils.getLong(json, name, 0l);
                    field.setLong(returnObj, value);
                } else if (type == float.class) {
                    float value = JSONUtils.getFloat(json, name, 0f);
                    field.setFloat(returnObj, value);
                } else if (type == double.class) {
                    double value = JSONUtils.getDouble(json, name, 0d);
                    field.setDouble(returnObj, value);
                } else if (type == String.class) {
                    String value = JSONUtils.getString(json, name, "");
                    field.set(returnObj, value);
                } else if (type == List.class && subType != null) {
                    JSONArray array = JSONUtils.getJSONArray(json, name);
                    List values = new ArrayList();
                    // A missing array leaves the loop empty and sets the field to an empty list
                    // rather than null.
                    for (int j = 0; array != null && j < array.length(); j++) {
                        Object value = array.get(j);// json
                        Object item;
                        // String elements that are empty or not strings are dropped; the array
                        // ["a", "", 3] yields the list [a].
                        if (subType == String.class) {
                            item = value instanceof String ? (String) value : null;
                            if (item == null || item.equals("")) {
                                item = null;
                            }
                        } else {
                            // Any other element must be a JSONObject, parsed recursively as
                            // subType; numbers, strings and nested arrays are dropped.
                            item = value instanceof JSONObject ? parseJson(subType,
                                    (JSONObject) value) : null;
                        }
                        if (item != null) {
                            values.add(item);
                        }
                    }
                    field.set(returnObj, values);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return returnObj;
    }

    /***
     * json获取int；不处理空
     * 
     * @param json
     * @return
     */
    public static int getInt(JSONObject json, String name, int defaultValue) {
        // The value is read through String.valueOf, so both 12 and "12" give 12, while 12.5,
        // "12.0" or "abc" fail to parse and return defaultValue.
        Object val = getValueByName(json, name);
        if (val != null) {
            try {
                defaultValue = Integer.parseInt(String.valueOf(val));
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /***
     * json获取float；不处理空
     * 
     * @param json
     * @return
     */
    public static float getFloat(JSONObject json, String name,
            float defaultValue) {
        Object val = getValueByName(json, name);
        if (val != null) {
            try {
                defaultValue = Float.parseFloat(val.toString());
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /***
     * json取JSONArray；不处理空
     * 
     * @param json
     * @return
     */
    public static JSONArray getJSONArray(JSONObject json, String name) {
        // Returns null for a null json, a missing key or JSON null; a value that is not an array
        // makes getJSONArray throw, which is printed, and null is returned.
        JSONArray array = null;
        if (json == null) {
            return array;
        }
        try {
            array = json.has(name) && !json.isNull(name) ? json
                    .getJSONArray(name) : null;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return array;
    }

    /**
     * 获取json字符串
     * 
     * @param json
     * @param name
     * @param defaultValue
     * @return
     */
    public static String getString(JSONObject json, String name,
            String defaultValue) {
        Object val = getValueByName(json, name);
        // Any non-null value is converted with toString, so the number 5 becomes "5" and a nested
        // object its JSON text; defaultValue is used only when the key is absent or null.
        return val != null ? val.toString() : defaultValue;
    }

    /**
     * 获取json的Double类型的字段
     * 
     * @param json
     * @param name
     * @param defaultValue
     * @return
     */
    public static Double getDouble(JSONObject json, String name,
            Double defaultValue) {
        Object val = getValueByName(json, name);
        if (val != null) {
            try {
                defaultValue = Double.parseDouble(val.toString());
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    /**
     * 获取json的布尔类型的字段
     * 
     * @param json
     * @param name
     * @return
     */
    public static boolean getBoolean(JSONObject json, String name,
            boolean defaultValue) {
        Object val = getValueByName(json, name);
        if (val != null) {
            try {
                // parseBoolean never throws, so any value other than a case-insensitive "true",
                // such as "yes" or 1, returns false instead of defaultValue.
                defaultValue = Boolean.parseBoolean(val.toString());
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    public static long getLong(JSONObject json, String name, long defaultValue) {
        Object val = getValueByName(json, name);
        if (val != null) {
            try {
                defaultValue = Long.parseLong(val.toString());
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

    private static Object getValueByName(JSONObject json, String name) {
        if (json == null) {
            return null;
        }
        Object o = null;
        try {
            // Checking isNull as well as has makes JSONObject.NULL count as absent, which every
            // getter relies on to return its default.
            o = json.has(name) && !json.isNull(name) ? json.get(name) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o;
    }

    public static JSONObject getJSONObject(JSONObject json, String name,
            JSONObject defaultValue) {
        Object val = getValueByName(json, name);
        if (val != null) {
            try {
                // A value that is not a JSONObject fails the cast, and the caught
                // ClassCastException leaves defaultValue in place.
                defaultValue = (JSONObject) val;
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }

}

/*
 * Converts between org.json text and Java maps or lists of maps. Parsing goes through toMap, which
 * copies only top-level keys, so nested objects and arrays stay as org.json values. The parsing
 * methods return null on bad input instead of throwing.
 */
package com.fenbedor.zhike.home.tool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonUtil {

    public static String parse_MapObject_To_JsonObjectStr(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String parse_ListForMaps_To_JsonArrayStr(List<Map<String, Object>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : list) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }

    public static Map<String, Object> parse_JsonObjectStr_To_MapObject(String jsonStr) {
        try {
            return toMap(new JSONObject(jsonStr));
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, String> parse_JsonObjectStr_To_MapString(String jsonStr) {
        Map<String, Object> map = parse_JsonObjectStr_To_MapObject(jsonStr);
        if (map == null) {
            return null;
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Values become their toString text: numbers as digits, nested objects as JSON text,
            // and JSON null as "null".
            result.put(entry.getKey(), entry.getValue().toString());
        }
        return result;
    }

    //非JSON数组时返回null
    public static List<Map<String, Object>> parseJsonArrayStrToListForMaps(String jsonStr) {
        try {
            JSONArray array = new JSONArray(jsonStr);
            List<Map<String, Object>> list = new ArrayList<>();
            // Every element must be an object. A number or string element makes getJSONObject
            // throw, and the whole result becomes null.
            for (int i = 0; i < array.length(); i++) {
                list.add(toMap(array.getJSONObject(i)));
            }
            return list;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt returns the stored value as-is, so nested JSONObject or JSONArray values are not
            // turned into maps.
            map.put(key, object.opt(key));
        }
        return map;
    }
}

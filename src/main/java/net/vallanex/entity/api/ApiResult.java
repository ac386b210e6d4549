/*
 * Holds one API response: its code, message and error fields, plus a map of result data. Typed
 * reads find a value through getMap, which walks a dot-separated key path into the map, and then
 * convert it to the requested class with a SerializeUtil JSON round trip. getData() and hasResult
 * treat a null data map as empty; the key-path reads treat it as "not found".
 */
package net.vallanex.entity.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import net.vallanex.util.CollectionUtils;
import net.vallanex.util.SerializeUtil;

/**
 * API请求返回的结果<br>
 * 客户端通过hasResult判断是否有返回内容
 */
public class ApiResult {
  private String msg;
  private String code;
  private String error;
  private String errorDesc;
  private Map<String, Object> data;

  public ApiResult() {
    super();
  }

  /**
   * The code goes into both code and error, and the message into both msg and errorDesc;
   * NET_ERROR, for example, sets code and error to "4000".
   */
  public ApiResult(ResultCode resultCode){
    this.code = resultCode.getCode();
    this.error = resultCode.getCode();
    this.msg = resultCode.getMsg();
    this.errorDesc= resultCode.getMsg();
  }


  /**
   * recursively search the result map by keys
   * 
   * @param keys:
   *          key1.key2.key3
   */
  @SuppressWarnings({ "unchecked" })
  private Object getMap(Map<String, Object> map, String keys) {
    if (map == null) {
      return null;
    }
    // Splits only at the first dot, so "a.b.c" gives key "a" and left "b.c". A trailing dot, as in
    // "a.", leaves left blank, and the child map itself is returned.
    int i = keys.indexOf('.');
    String key = keys;
    String left = null;

    if (i != -1) {
      key = keys.substring(0, i);
      left = keys.substring(i + 1);
    }

    Object o = map.get(key);

    if (o == null) {
      return null;
    }
    String json = null;
    // String values are used as they are, so a string that holds JSON text is parsed further like
    // a nested value; any other value is serialized to JSON first.
    if (o instanceof String) {
      json = o.toString();
    } else {
      json = SerializeUtil.toJson(o);
    }
    if (json != null) {
      if (json.startsWith("[") || json.startsWith("{")) {
        // An array ends the walk: both branches return the whole parsed list, so any remaining
        // path, such as "0" in "items.0", is ignored.
        if (json.startsWith("[")) {
          if (i == -1 || StringUtils.isBlank(left)) {
            ArrayList<Object> list = SerializeUtil.fromJson(json, ArrayList.class);
            return list;
          } else {
            ArrayList<Map<String, Object>> list = SerializeUtil.fromJson(json, ArrayList.class);
            return list;
          }
        } else {
          Map<String, Object> child = SerializeUtil.fromJson(json, HashMap.class);
          return StringUtils.isBlank(left) || child == null ? child
              : getMap(child, left);
        }
      } else {
        // A scalar is returned as its JSON text even when path segments remain; "count.x", with
        // count holding 5, returns "5".
        return json;
      }
    }

    return null;
  }

  public <T> T format(Class<T> targetClass) {
    // The whole data map is serialized and parsed as targetClass; a null map is read as an empty
    // object.
    Map<String, Object> result = getData();
    return SerializeUtil.fromJson(SerializeUtil.toJson(result), targetClass);
  }

  public <T> List<T> formatAsList(Class<T> targetClass) {

    Map<String, Object> result = getData();
    return SerializeUtil.fromJson(SerializeUtil.toJson(result), SerializeUtil.parameterizedType(
        ArrayList.class, targetClass));
  }



  public String getCode() {
    return code;
  }

  public Map<String, Object> getData() {
    return data == null ? new HashMap<String, Object>() : data;
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> getDataAsList(String keys, Class<T> clazz) {
    List<T> data = new ArrayList<T>();
    Object o = getMap(this.data, keys);
    if (o != null) {
      List<T> targetList =  SerializeUtil.fromJson(SerializeUtil.toJson(o), SerializeUtil.parameterizedType(ArrayList.class,
          clazz));
      // A null data map, a missing path, or a null or empty conversion all leave the new list
      // empty, so the caller always gets a non-null list.
      if (CollectionUtils.isNotEmpty(targetList)){
        data.addAll(targetList==null?Collections.<T>emptyList():targetList);
      }
    }
    return data;
  }

  public <T> T getData(String keys, Class<T> clazz) {
    return getData(keys, clazz, null);
  }

  public <T> T getData(String keys, Class<T> clazz, T defaultVal) {

    // The found value is serialized and parsed again as clazz; defaultVal is returned when the
    // path is missing or the conversion gives null.
    Object o = getMap(data, keys);
    if (o != null) {
      T t = SerializeUtil.fromJson(SerializeUtil.toJson(o), clazz);
      if (t != null) {
        return t;
      }
    }

    return defaultVal;
  }

 public String getError() {
    return error;
  }

  public String getErrorDesc() {
    return errorDesc;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * this ApiResult has result or not
   */

  public boolean hasResult() {
    // False when data is null or has no entries.
    return !getData().isEmpty();
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setData(Map<String, Object> data) {
    this.data = data;
  }

  public void setError(String error) {
    this.error = error;
  }

  public void setErrorDesc(String errorDesc) {
    this.errorDesc = errorDesc;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

}

package realtek.smart.welmerex.com.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsonUtils {
    /**
     * 根据 json 解析类对象
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> cls) throws JsonSyntaxException {
        // A new Gson instance is built on every call, so no configuration is shared.
        return new Gson().fromJson(json, cls);
    }

    /**
     * 根据json 解析 type 对应的类型
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Type type) throws JsonSyntaxException {
        return new Gson().fromJson(json, type);
    }

    /**
     * json 解析成指定类型的列表
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> listFromJson(String json, Class<T[]> cls) throws JsonSyntaxException {
        // Gson returns null for empty or "null" input, which makes Arrays.asList throw a
        // NullPointerException.
        T[] ts = new Gson().fromJson(json, cls);
        // This copies into an ArrayList so the list can grow; Arrays.asList alone is fixed-size.
        return new ArrayList<>(Arrays.asList(ts));
    }

    /**
     * 转换为 json 字符串
     *
     * @param obj
     * @return
     */
    public static String toJson(Object obj) throws JsonSyntaxException {
        return new Gson().toJson(obj);
    }
}

/*
 * Reads the whole stream as UTF-8 text and parses it with fastjson into a list of clazz. It
 * returns null when reading throws an IOException.
 */
package app.util;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class JsonUtils {
    public static <T> List<T> parseList(InputStream json, Class<T> clazz) {
        try {
            String text = StreamUtils.readText(json, "UTF-8");
            return JSON.parseArray(text, clazz);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}

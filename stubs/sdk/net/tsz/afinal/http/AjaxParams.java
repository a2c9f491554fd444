// Stand-in for the afinal library's request parameters: string values and files, in the order put.
package net.tsz.afinal.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {
    final Map<String, Object> params = new LinkedHashMap<String, Object>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        params.put(key, file);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            Object value = entry.getValue();
            sb.append(entry.getKey()).append("=").append(value instanceof File ? ((File) value).getName() : value);
        }
        return sb.toString();
    }
}

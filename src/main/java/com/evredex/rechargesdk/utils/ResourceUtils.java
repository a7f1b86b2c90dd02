package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * 加载资源文件的 工具类
 */
public final class ResourceUtils {
    /**
     * 获取对应的id
     *
     * @param context      context对象
     * @param resourceName 资源名
     * @param type         {layout,id,drawable}
     * @return 资源id, 找不到返回0
     */
    public static int getResourceId(Context context, String resourceName,
                                    String type) {
        int id = 0;
        try {
            id = context.getResources().getIdentifier(resourceName, type,
                    context.getPackageName());
        } catch (Exception e) {
            // Failures such as a null context are only logged. The 0 return is the caller's only
            // signal that lookup failed.
            CommonUtils.log(Log.ERROR, "can,t find resource");
        }
        return id;
    }
}

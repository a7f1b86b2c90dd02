/*
 * Base for converters from a reply's data object to a result value. The nested abstract subclasses
 * only fix the type argument, and PageList holds one page of items together with the total count.
 */
package com.ralretor.app.http;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把服务器返回的data对象转换成业务对象
 */
public abstract class JsonCreator<T> {

    /**
     * HttpUtils_2.parse calls this only for a data field that is an object, and catches any
     * exception thrown here.
     */
    public abstract T createFromJSONObject(JSONObject data) throws JSONException;

    public static abstract class EntityJsonCreator extends JsonCreator<Entity> {
    }

    public static abstract class StringJsonCreator extends JsonCreator<String> {
    }

    public static abstract class IntegerJsonCreator extends JsonCreator<Integer> {
    }

    public static abstract class LongJsonCreator extends JsonCreator<Long> {
    }

    public static abstract class FloatJsonCreator extends JsonCreator<Float> {
    }

    public static abstract class DoubleJsonCreator extends JsonCreator<Double> {
    }

    /**
     * 一页数据：本页的列表和总条数
     */
    public static class PageList<T> {
        /**
         * The no-argument constructor leaves list null and sum 0 until the setters run.
         */
        private List<T> list;
        private long sum;

        public PageList() {
        }

        public PageList(int sum, List<T> list) {
            this.sum = sum;
            this.list = list;
        }

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }

        public long getSum() {
            return sum;
        }

        public void setSum(long sum) {
            this.sum = sum;
        }
    }
}

/*
 * Builds a seat map from a JSON object. Scalar layout values are read directly. Areas, tags, seats
 * and series seats arrive as JSON text, which is stored in the string field and then decoded with
 * fastjson into the matching list or array. BO_CREATOR lets the JsonCreator code produce instances
 * from a response.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 
 * <dl>
 * <dt>SeatMapBo.java</dt>
 * <dd>Description:座位图列表BO</dd>
 * </dl>
 * 
 */

public class SeatMapBo extends Entity {

	private static final long serialVersionUID = 1L;

	/** 背景图片url地址 */
	public String backgroundImage;
	/** 背景图片显示宽度 */
	public int backgroundWidth;
	/** 背景图片显示的高度 */
	public int backgroundHeight;
	/** 图片放置的横坐标 */
	public float imagePosX;
	/** 图片放置的竖坐标 */
	public float imagePosY;
	/** 图片显示的宽度(相对屏幕宽度) */
	public float imageWidth;
	/** 图片显示的高度(相对屏幕高度) */
	public float imageHeight;
	/** 图片原始宽度 */
	public int imageOriginWidth;
	/** 图片原始高度 */
	public int imageOriginHeight;
	/** 座位宽度(相对图片宽度) */
	public int seatWidth;
	/** 座位高度(相对图片高度) */
	public int seatHeight;
	/** 酒吧ID */
	public String snbid;
	/** 区域价格,数组字符串 */
	public String areas;
	/** 区域价格,解析后的 */
	public List<BookSeatAreaRatesBo> areaRateList;
	/** 区域标签,json字符串 */
	public String tags;
	/** 区域标签,解析后的 */
	public List<BookSeatTagsBo> tagList;
	/** 座位信息,json字符串 */
	public String seats;
	/** 座位信息,解析后的 */
	public List<BookSeatBo> seatList;
	/** 连锁座位信息,连锁下使用 */
	public String seriesSeats;
	/** 连锁座位信息,解析后的 */
	public String[] seriesSeatArray;
	
	/**
	 * Each parseX helper reads its string field, so that field must be assigned before the helper
	 * is called; swapping a pair would decode the previous value. Malformed nested JSON makes
	 * fastjson throw its JSONException, which escapes parse.
	 */
	@Override
	public void parse(JSONObject json) {
		this.backgroundImage = JSONUtils.getString(json, "backgroundImage", "");
		this.backgroundWidth = JSONUtils.getInt(json, "backgroundWidth", 0);
		this.backgroundHeight = JSONUtils.getInt(json, "backgroundHeight", 0);
		this.imagePosX = JSONUtils.getFloat(json, "imagePosX", 0);
		this.imagePosY = JSONUtils.getFloat(json, "imagePosY", 0);
		this.imageWidth = JSONUtils.getFloat(json, "imageWidth", 0);
		this.imageHeight = JSONUtils.getFloat(json, "imageHeight", 0);
		this.imageOriginWidth = JSONUtils.getInt(json, "imageOriginWidth", 0);
		this.imageOriginHeight = JSONUtils.getInt(json, "imageOriginHeight", 0);
		this.seatWidth = JSONUtils.getInt(json, "seatWidth", 0);
		this.seatHeight = JSONUtils.getInt(json, "seatHeight", 0);
		this.snbid = JSONUtils.getString(json, "snbid", "");
		this.areas = JSONUtils.getString(json, "areas", "");
		parseAreaRates();
		this.tags = JSONUtils.getString(json, "tags", "");
		parseTags();
		this.seats = JSONUtils.getString(json, "seats", "");
		parseSeats();
		this.seriesSeats = JSONUtils.getString(json, "seriesSeats", "");
		parseSeriesSeats();
	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * A blank string or a null result leaves areaRateList as it was, which is null on a fresh
	 * instance. So after parse, a null list means the "areas" text was blank or decoded to
	 * nothing. The same rule holds for parseTags and parseSeats.
	 */
	public void parseAreaRates() {
		if (StringUtils.isNotBlank(this.areas)) {
			List<BookSeatAreaRatesBo> areaRatesList = JSON.parseArray(this.areas, BookSeatAreaRatesBo.class);
			if (areaRatesList != null) {
				this.areaRateList = areaRatesList;
			}
		}
	}
	
	public void parseTags() {
		if (StringUtils.isNotBlank(this.tags)) {
			List<BookSeatTagsBo> tagsList = JSON.parseArray(this.tags, BookSeatTagsBo.class);
			if (tagsList != null) {
				this.tagList = tagsList;
			}
		}
	}
	
	public void parseSeats() {
		if (StringUtils.isNotBlank(this.seats)) {
			List<BookSeatBo> seatsList = JSON.parseArray(this.seats, BookSeatBo.class);
			if (seatsList != null) {
				this.seatList = seatsList;
			}
		}
	}
	
	/**
	 * Decodes text such as ["a","b"] into a two-element String array through a TypeReference.
	 * Blank text or a null result leaves seriesSeatArray unchanged.
	 */
	public void parseSeriesSeats() {
		if (StringUtils.isNotBlank(this.seriesSeats)) {
			String[] array = JSON.parseObject(this.seriesSeats, new TypeReference<String[]>(){});
			if (array != null) {
				this.seriesSeatArray = array;
			}
		}
	}

    /**
     * Returns null for null input. Otherwise it returns a new SeatMapBo after parse, so a fastjson
     * JSONException raised by parse propagates to the caller.
     */
    public static final JsonCreator.EntityJsonCreator BO_CREATOR = new JsonCreator.EntityJsonCreator() {

        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            Entity result = null;

            if (data == null) {
                return null;
            }

            result = new SeatMapBo();
            result.parse(data);

            return result;
        }
    };
}

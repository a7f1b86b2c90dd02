/*
 * Wraps the server's bar endpoints as static calls that each return a ClientHttpResult. Each
 * method builds an anonymous BusIFace and hands it to dealGet: packageDate fills the JSONObject of
 * request fields from the captured arguments, getFunctionName names the endpoint, getJsonCreator
 * picks how the response is parsed (one entity, a list, a page list or a single Float), and
 * checkParams reports whether the inputs are acceptable. Some calls use a dealGet overload that
 * also takes a string and a boolean, and myBalance adds a per-user key, a refresh flag and a
 * five-minute CacheAging value. getOnlineStatus alone skips dealGet, building its URL by hand and
 * calling HttpUtils_2.get with a creator supplied by the caller. The class holds no state; the API
 * host and user id come from BabaConfigurationFactory settings for the given Context.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaEntityListJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.baba.bo.BarBaseServiceBo;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarComputerConfigBo;
import com.ralretor.app.baba.bo.BarSeatBo;
import com.ralretor.app.baba.bo.BarServiceBo;
import com.ralretor.app.baba.bo.CheckoutInfoBo;
import com.ralretor.app.baba.bo.FindBarModuleStatusBo;
import com.ralretor.app.baba.bo.FollowBarBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.HomePageAdvList;
import com.ralretor.app.baba.bo.HotServiceBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.bo.PermCodeListBo;
import com.ralretor.app.baba.bo.QuikSearchBarBo;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.bo.SimpleFollowBarBo;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.HttpUtils_2;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.utils.configxml.RalretorConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields. dealGet and packagePageInfo are called unqualified, with no static imports,
 * so they come from BaseBus or one of its ancestors.
 */
public class BarBus extends BaseBus {	
	
	/**
	 * 获取酒吧信息（分页）
	 * @param context
	 * @param pageIndex
	 * @return
	 */
	public static ClientHttpResult getBarsNew(final Context context,
			final int pageIndex) {
		// The parameters are final because the anonymous BusIFace captures them and reads them
		// later, inside its callbacks.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				// The paged calls differ only in packagePageInfo's third argument: 50 here, 20 for
				// nearby and followed bars, 100 for the simple followed list, 10 for activities
				// and 15 for the searches.
				packagePageInfo(jData, pageIndex, 50);
			}

			@Override
			public String getFunctionName() {
				return "getBars_new";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(BarBo.class);
			}

			@Override
			public boolean checkParams() {
				// Page 0 passes this check; any negative index fails it.
				return pageIndex >= 0;
			}});

	}
	
	public static ClientHttpResult getIndexBarInfo(final Context context,
		final String snbid) {
		// Uses the overload that also takes a string and a boolean, here bar_info and true; the
		// other calls of this shape pass their own strings.
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
			}
			
			@Override
			public String getFunctionName() {
				return "barInfo/getIndexBarInfoV40";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BarBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// snbid is the only request field, so it is also the only value checked.
				return !StringUtils.isBlank(snbid);
			}
			
		}, "bar_info", true);
	}
	
	/**
	 * 获取所有附近的酒吧
	 * @param context
	 * @param currentLatitude
	 * @param currentLongitude
	 * @param pageIndex
	 * @param rechargeSwitch
	 * @return
	 */
	public static ClientHttpResult getBarsByLoaction(final Context context,
			final long currentLatitude, final long currentLongitude,
			final int pageIndex, final int rechargeSwitch) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				// Asks for the page of pageIndex with 20 as the third argument, then adds the
				// position and switch fields next to the paging fields.
				packagePageInfo(jData, pageIndex, 20);
				// Coordinates are longs, so they go out as JSON integers, not decimal degrees.
				jData.put("longitude", currentLongitude);
				jData.put("latitude", currentLatitude);
				// rechargeSwitch is sent as given; checkParams looks only at pageIndex.
				jData.put("rechargeSwitch", rechargeSwitch);
			}

			@Override
			public String getFunctionName() {
				return "getNearBars";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(BarBo.class);
			}

			@Override
			public boolean checkParams() {
				return pageIndex >= 0;
			}
		});
	}
	/**
	 * 获取关注列表（分页）
	 * @param context
	 * @param pageIndex
	 * @return
	 */
	public static ClientHttpResult getFollowBarsInfoList(final Context context,
			final int pageIndex) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				// Same paging shape as the nearby list, but with no extra fields, so the request
				// carries only paging info.
				packagePageInfo(jData, pageIndex, 20);
			}

			@Override
			public String getFunctionName() {
				return "barInfo/getFollowBarsInfoList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(FollowBarBo.class);
			}

			@Override
			public boolean checkParams() {
				return pageIndex >= 0;
			}
		});
	}
	
	/**
	 * 获取关注列表（分页）
	 * @param context
	 * @param pageIndex
	 * @return
	 */
	public static ClientHttpResult getFollowBarsSimpleList(final Context context,
			final int pageIndex) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				// Uses 100 as the third argument rather than the 20 of getFollowBarsInfoList, and
				// parses SimpleFollowBarBo instead of FollowBarBo.
				packagePageInfo(jData, pageIndex, 100);
			}

			@Override
			public String getFunctionName() {
				return "barInfo/getFollowBarsSimpleList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(SimpleFollowBarBo.class);
			}

			@Override
			public boolean checkParams() {
				return pageIndex >= 0;
			}
		}, "followed_bar_list", true);
	}
	
	/**
	 * 获取网吧座位信息
	 * @param context
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult getBarSeat(final Context context,
			final long barId) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				// barId is the only request field, and the response parses into one BarSeatBo.
				jData.put("barId", barId);
			}
			
			@Override
			public String getFunctionName() {
				return "barSeat";
			}
			
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BarSeatBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// barId must be strictly positive, so 0 fails as well as negatives.
				return barId > 0 ;
			}
		});
	}
	
	
	public static ClientHttpResult getBarSimpleInfo(final Context context,
			final long barId, final String name, final int type) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
				jData.put("name", name);
				jData.put("type", type);
			}
			
			@Override
			public String getFunctionName() {
				return "getBarSimpleInfo";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BarBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// All three conditions must hold; for example barId 5, a non-blank name and type 3
				// fails because type accepts only 1 or 2.
				return StringUtils.isNotBlank(name) && barId > 0 && (type == 1 || type == 2);
			}
		});
	}
	
	/**
	 * 获取热门活动
	 * @param context
	 * @param snbid
	 * @param barId
	 * @param pageIndex
	 * @return
	 */
	public static ClientHttpResult getBarActivitys(final Context context,
			final String snbid, final long barId, final int pageIndex) {
		// Sends snbid, barId and paging fields, but accepts any barId and pageIndex as long as
		// snbid is non-blank; pageIndex -1 passes the check.
		return dealGet(context, new BusIFace() {
					
					@Override
					public void packageDate(JSONObject jData) throws JSONException {
						jData.put("snbid", snbid);
						jData.put("barId", barId);
						packagePageInfo(jData, pageIndex, 10);
					}
					
					@Override
					public String getFunctionName() {
						return "barActivity/getBarActivityList";
					}
					
					
					@Override
					public JsonCreator<?> getJsonCreator() {
						// The response parses through the entity-list creator, into BarActivityBo
						// items.
						return new BabaEntityListJsonCreator(BarActivityBo.class);
					}
					
					@Override
					public boolean checkParams() {
						return !StringUtils.isBlank(snbid);
					}
				});
	}
	
	/**
	 * 获取首页网吧管理员列表
	 * @param context
	 * @param snbid
	 * @return
	 */
	public static ClientHttpResult getIndexBarStaffList(final Context context,
		final String snbid) {
		// Uses the string-and-boolean overload with bar_staffs and true; the response becomes a
		// list of StaffBo.
		return dealGet(context, new BusIFace() {
					
					@Override
					public void packageDate(JSONObject jData) throws JSONException {
						jData.put("snbid", snbid);
					}
					
					@Override
					public String getFunctionName() {
						return "barAdmin/indexBarAdmin";
					}
					
					
					@Override
					public JsonCreator<?> getJsonCreator() {
						return new BabaEntityListJsonCreator(StaffBo.class);
					}
					
					@Override
					public boolean checkParams() {
						return !StringUtils.isBlank(snbid);
					}
				}, "bar_staffs", true);
	}
	
	
	/**
	 * 获取单个活动信息
	 * @param context
	 * @param snbid
	 * @param barId
	 * @param barHotActivityId
	 * @param type
	 * @return
	 */
	public static ClientHttpResult getBarActivityInfo(final Context context,
			final String snbid, final long barId, final long barHotActivityId, final int type) {
		// Sends snbid, barId, barHotActivityId and type; only snbid and barId are checked, so
		// activity id and type go out as given.
		return dealGet(context, new BusIFace() {
					
					@Override
					public void packageDate(JSONObject jData) throws JSONException {
						jData.put("snbid", snbid);
						jData.put("barId", barId);
						jData.put("barHotActivityId", barHotActivityId);
						jData.put("type", type);
					}
					
					@Override
					public String getFunctionName() {
						return "barActivity/getBarActivityInfo";
					}
					
					
					@Override
					public JsonCreator<?> getJsonCreator() {
						return new BabaEntityJsonCreator(BarActivityBo.class);
					}
					
					@Override
					public boolean checkParams() {
						return StringUtils.isNotBlank(snbid) && barId > 0;
					}
				});
	}
	
	/**
	 * 获取首页网吧活动
	 * @param context
	 * @param snbid
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult getIndexBarActivity(final Context context,
			final String snbid, final long barId) {
		// Page-list creator of IndexBarActivity with no paging fields in the request; shares the
		// string bar_activities and true with getIndexBarActivityNew.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
				jData.put("barId", barId);
			}
			
			@Override
			public String getFunctionName() {
				return "barActivity/indexBarActivity";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(IndexBarActivity.class);
			}
			
			@Override
			public boolean checkParams() {
				return barId > 0 && !StringUtils.isBlank(snbid);
			}
		}, "bar_activities", true);
	}
	
	/**
	 * 获取首页网吧活动
	 * @param context
	 * @param snbid
	 * @param barId
	 * @param idCard
	 * @return
	 */
	public  static ClientHttpResult getIndexBarActivityNew(final Context context,
			final String snbid, final long barId, final String idCard) {
		// Same endpoint family, creator and bar_activities string as getIndexBarActivity, with
		// idCard added.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
				jData.put("barId", barId);
				// If idCard is null, Android's JSONObject.put removes the key instead of storing a
				// null, so the request goes out without an idCard field.
				jData.put("idCard", idCard);
			}
			
			@Override
			public String getFunctionName() {
				return "barActivity/indexBarActivityNew";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(IndexBarActivity.class);
			}
			
			@Override
			public boolean checkParams() {
				return barId > 0 && !StringUtils.isBlank(snbid);
			}
		}, "bar_activities", true);
	}
	
	
	/**
	 * 获取电脑配置
	 * @param context
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult getComputerConfig(final Context context, final long barId) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
			}
			
			@Override
			public String getFunctionName() {
				return "getComputerConfig";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// Parses one BarComputerConfigBo, whereas fetchBarConfig parses a list of them.
				return new BabaEntityJsonCreator(BarComputerConfigBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return false;
			}
		});
	}
	/**
	 * 查询上机状态
	 * @param context
	 * @param idCard
	 * @param creator
	 * @return
	 */
	public static ClientHttpResult getOnlineStatus(final Context context,final String idCard,JsonCreator<?> creator){
		// The API host is read per call from the Context's settings, so a changed setting is
		// picked up on the next request.
		final String host = BabaConfigurationFactory.getSetting(context).getApiHost();
		// With host H the URL reads H/queryStatus.html?idCard= followed by the raw idCard, plus
		// &testversion=3300 when the environment is DEBUG.
		final StringBuffer url = new StringBuffer(host).append("/queryStatus").append(".html");
		url.append("?");		
		url.append("idCard").append("=").append(idCard);
		// The environment string must equal DEBUG exactly; any other value, including a different
		// case, leaves the URL unchanged.
		if (RalretorConfiguration.getInstance().readEnvironment().equals("DEBUG")) {
			url.append("&testversion=3300");
		}
		Logger.log(url.toString());
		// The second argument is null and the caller-supplied creator is passed straight through,
		// so how the response is parsed is up to the caller.
		return HttpUtils_2.get(context, url.toString(), 
				null,
				creator);
	}
	
	/**
	 * 改变关注状态
	 * @param context
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult followBar(Context context, final long barId, final int type, final long mCurrentLatitude, final long mCurrentLongitude, final int from) {
		// type selects the follow action; latitude, longitude and from are sent with it but not
		// checked.
		ClientHttpResult result = dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
				jData.put("type", type);
				jData.put("latitude", mCurrentLatitude );
				jData.put("longitude", mCurrentLongitude );
				jData.put("from", from) ;
			}
			
			@Override
			public String getFunctionName() {
				return "followBar";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Only type 0 gets a creator, parsing FollowPrizeBo; for type 1 null is returned,
				// so no parser is named for the response.
				return type == 0 ? new BabaEntityJsonCreator(FollowPrizeBo.class) : null;
			}
			
			@Override
			public boolean checkParams() {
				// barId must be positive and type must be 0 or 1; type 2 fails.
				return barId > 0 && (type == 0 || type == 1);
			}
		});
		return result;
	}

	/**
	 * 获取酒吧业务类型列表
	 * @param context
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult getBarServices(Context context, final long barId) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
			}
			
			@Override
			public String getFunctionName() {
				return "getServices";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// The response becomes a list of HotServiceBo, keyed by barId alone.
				return new BabaEntityListJsonCreator(HotServiceBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return barId > 0;
			}
		});
	}
	
	/**
	 * 获取酒吧相册
	 * @param context
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult barAlbum(Context context, final long barId) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
			}
			
			@Override
			public String getFunctionName() {
				return "barAlbum";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// The album comes back as a list of ImageBo for the given barId.
				return new BabaEntityListJsonCreator(ImageBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return barId > 0;
			}
		});
	}
	
	/**
	 * 获取余额
	 * @param context
	 * @return
	 */
	public static ClientHttpResult myBalance(Context context, final long barId, boolean isRefresh) {
		// Uses the longest dealGet overload: the per-user, per-bar key from getMyBalanceKey, the
		// caller's isRefresh, false, and RalretorDataHelper.CacheAging.MINUTE_5.
		ClientHttpResult result = dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
			}
			
			@Override
			public String getFunctionName() {
				return "myBalance";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Instead of a Bo class, an anonymous FloatJsonCreator turns the response object
				// into a single Float.
				return new JsonCreator.FloatJsonCreator() {
					@Override
					public Float createFromJSONObject(JSONObject data)
							throws JSONException {
						// Reads the float under balance, passing 0f as the default.
						return JSONUtils.getFloat( data, "balance", 0f);
					}
				};
			}
			
			@Override
			public boolean checkParams() {
				return barId > 0;
			}
		}, getMyBalanceKey(context, barId), isRefresh, false, RalretorDataHelper.CacheAging.MINUTE_5);
		return result;
	}
	
	/**
	 * Builds the key handed to dealGet in myBalance; it is public, so other code can rebuild the
	 * same key.
	 */
	public static String getMyBalanceKey(Context context, long barId) {
		long userId = BabaConfigurationFactory.getSetting(context).getUserId();
		// For example user id 42 and barId 7 give mybalance_42_7, so each user's balance for each
		// bar gets its own key.
		return new StringBuffer("mybalance_").append(userId).append("_").append(barId).toString();
	}

	
	/**
	 * 网吧评分 
	 * @param context
	 * @param barId
	 * @return
	 */
	public static ClientHttpResult gradeBar(Context context, final long barId, final float grade) {
		// Sends the grade as a float and parses the reply the same way myBalance does, but from
		// the grade field.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("barId", barId);
				jData.put("grade", grade);
			}
			

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.FloatJsonCreator() {
					
					@Override
					public Float createFromJSONObject(JSONObject data)
							throws JSONException {
						// Reads the float under grade, with 0f as the default.
						return JSONUtils.getFloat(data, "grade", 0f);
					}
				};
			}
			@Override
			public String getFunctionName() {
				return "gradeBar";
			}
			
			@Override
			public boolean checkParams() {
				return barId > 0;
			}
		});
	}
	
	/**
	 * 根据名字搜索吧
	 * @param context
	 * @param key
	 * @param pageIndex
	 * @return
	 */
	public static ClientHttpResult searchBarByName(Context context,
			final String key, final int pageIndex) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("key", key);
				// The key goes out next to the paging fields, with 15 as the third argument.
				packagePageInfo(jData, pageIndex, 15);
			}
			
			@Override
			public String getFunctionName() {
				return "searchBarByName";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(SearchBarBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// Needs a non-blank key and a non-negative page; the response becomes a page list
				// of SearchBarBo.
				return StringUtils.isNotBlank(key) && pageIndex >= 0;
			}
		});
	}
	
	
	/**
	 * 根据名字搜索吧
	 * @param context
	 * @param key
	 * @return
	 */
	public static ClientHttpResult searchBarByPartName(Context context,
			final String key) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("key", key);
				// Always asks for page 0 with 15 as the third argument, so callers cannot page
				// these quick-search results.
				packagePageInfo(jData, 0, 15);
			}
			
			@Override
			public String getFunctionName() {
				return "searchBar/searchBarByPartName";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(QuikSearchBarBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(key) ;
			}
		});
	}
	
	
	/**
	 * 根据名字搜索吧
	 * @param context
	 * @param key
	 * @return
	 */
	public static ClientHttpResult searchBarSimpleInfo(Context context,
			final String key, final Long longitude, final Long latitude, final int pageIndex) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("key", key);
				// longitude and latitude are boxed Longs; a null one makes JSONObject.put remove
				// the key, so the search then goes out without that coordinate.
				jData.put("longitude", longitude);
				jData.put("latitude", latitude);
				packagePageInfo(jData, pageIndex, 15);
			}
			
			@Override
			public String getFunctionName() {
				return "searchBar/searchBarSimpleInfo";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(SearchBarBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// Only key and pageIndex are checked; the coordinates may be null.
				return StringUtils.isNotBlank(key) && pageIndex >= 0;
			}
		});
	}
	
	
	/**
	 * 获取首页广告
	 * @param context
	 * @param snbid
	 * @return
	 */
	public static ClientHttpResult showHomePageAdv(Context context, final String snbid) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
			}
			
			@Override
			public String getFunctionName() {
				return "showHomePageAdv";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// The whole advert response parses into one HomePageAdvList entity, not a list
				// creator.
				return new BabaEntityJsonCreator(HomePageAdvList.class);
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
		});
	}
	
	/**
	 * 首页业务
	 * @param context
	 * @param snbid
	 * @param idCard
	 * @param isMember
	 * @return
	 */
	public static ClientHttpResult getIndexBarService(Context context, final String snbid, final String idCard, final int isMember) {
		// Sends snbid, idCard and isMember, parses a page list of BarServiceBo, and uses the
		// string-and-boolean overload with bar_service; only snbid is checked.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
				jData.put("idCard", idCard);
				jData.put("isMember", isMember);
			}
			
			@Override
			public String getFunctionName() {
				return "barInfo/getIndexBarService";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator(BarServiceBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return !StringUtils.isBlank(snbid);
			}
		}, "bar_service", true);
	}
	
	public static ClientHttpResult getNewCheckoutInfo(Context context, final String idCard) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("idCard", idCard);
			}
			
			@Override
			public String getFunctionName() {
				return "netbar/getCheckoutInfoNew";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// Reuses the static INDEXBO_CREATOR from CheckoutInfoBo instead of building a new
				// creator per call.
				return CheckoutInfoBo.INDEXBO_CREATOR;
			}
			
			@Override
			public boolean checkParams() {
				// The id card must pass RegexpUtils.checkIdcard; a null or badly shaped number
				// fails the check.
				return RegexpUtils.checkIdcard(idCard);
			}
		});
	}
	
	
	
	/**
	 * 获取结账信息
	 * @param context
	 * @param idCard
	 * @return
	 */
	public static ClientHttpResult getCheckoutInfo(Context context, final String idCard) {
		// Sends the same endpoint, creator and id card check as getNewCheckoutInfo.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("idCard", idCard);
			}
			
			@Override
			public String getFunctionName() {
				return "netbar/getCheckoutInfoNew";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return CheckoutInfoBo.INDEXBO_CREATOR;
			}
			
			@Override
			public boolean checkParams() {
				return RegexpUtils.checkIdcard(idCard);
			}
		});
	}
	
	public static ClientHttpResult checkout(Context context, final CheckoutInfoBo checkoutInfoBo) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("idCard", checkoutInfoBo.idCard);
				jData.put("cardNo", checkoutInfoBo.cardNo);
				jData.put("snbid", checkoutInfoBo.snbid);
				// Each field is copied from checkoutInfoBo as is; seatName goes out under the key
				// computer.
				jData.put("computer", checkoutInfoBo.seatName);
			}
			
			@Override
			public String getFunctionName() {
				return "netbar/checkout";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(CheckoutInfoBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// Only null is rejected; blank fields inside checkoutInfoBo are not checked.
				return checkoutInfoBo != null;
			}
		});
	}
	
	public static ClientHttpResult getPermCodeList(Context context, final String snbid) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
			}
			
			@Override
			public String getFunctionName() {
				return "barBwlist/getPermCodeList";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// Like the checkout lookups, uses a static creator, here
				// PermCodeListBo.INDEX_BO_CREATOR.
				return PermCodeListBo.INDEX_BO_CREATOR;
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
		});
	}
	
	public static ClientHttpResult findBarModuleStatus(Context context, final String snbid) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("snbid", snbid);
			}
			
			@Override
			public String getFunctionName() {
				// Calls the V40 module-status endpoint and parses one FindBarModuleStatusBo
				// entity.
				return "barInfo/getIndexBarModuleStatusV40";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(FindBarModuleStatusBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
		});
	}
	
	/**
	 * 首页网吧基础业务
	 * @param context
	 * @param snbid
	 * @param idCard
	 * @param isMember
	 * @return
	 */
	public static ClientHttpResult fetchBarBaseService(Context context, final String snbid, final String idCard, final int isMember) {
		// Sends the same fields as getIndexBarService to the V40 endpoint, but parses one
		// BarBaseServiceBo entity and uses the plain dealGet with no extra string.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("idCard", idCard);
				jData.put("snbid", snbid);
				jData.put("isMember", isMember);
			}
			
			@Override
			public String getFunctionName() {
				return "barInfo/getIndexBarServiceV40";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(BarBaseServiceBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
		});
	}
	
	/**
	 * 按区域获取电脑配置
	 * @param context
	 * @param snbid
	 * @param idCard
	 * @return
	 */
	public static ClientHttpResult fetchBarConfig(Context context, final String snbid, final String idCard) {
		// Sends idCard and snbid; only snbid is checked, so a null idCard just drops that key from
		// the request.
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jData) throws JSONException {
				jData.put("idCard", idCard);
				jData.put("snbid", snbid);
			}
			
			@Override
			public String getFunctionName() {
				return "getComputerConfigByArea";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// Expects a list of BarComputerConfigBo, one per item in the response.
				return new BabaEntityListJsonCreator(BarComputerConfigBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
		});
	}
}

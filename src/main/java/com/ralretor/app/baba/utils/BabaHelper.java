/*
 * Static helpers that turn raw app data into display values: second-based timestamps into date
 * strings, image paths into full URLs using the configured image host, phone and ID-card numbers
 * into masked strings, seat counts into resource ids, amounts and distances into short text, and
 * two coordinate pairs into a distance in meters. The URL builders share isLocalImage and
 * isOnlineImage to decide whether an input is only parsed and decoded or is prefixed with the
 * host. The methods keep no state of their own; they read configuration, the current user and
 * resources through the given context.
 */
package com.ralretor.app.baba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

public class BabaHelper {

	private static double DEF_PI = 3.141592653589793; // PI
	private static double DEF_2PI = DEF_PI * 2.0; // 2*PI
	/**
	 * DEF_PI180 converts degrees to radians by multiplication, and DEF_R is in meters, so both
	 * distance methods return meters.
	 */
	private static double DEF_PI180 = 0.01745329252; // PI/180.0
	private static double DEF_R = 6370693.5; // radius of earth

	public static String getFormatDateTime(Context context, long timeSecond) {
		return getDateTime(timeSecond, "yyyy-MM-dd");
	}

	public static String getMMDDFormatDateTime(Context context, long timeSecond) {
		return getDateTime(timeSecond, "MM月dd日");
	}

	public static String getYYYYDotMMDotDDFormatDateTime(Context context, long timeSecond) {
		return getDateTime(timeSecond, "yyyy.MM.dd");
	}

	public static String getYYYYDotMMDotDDHHmmFormatDateTime(long timeSecond) {
		return getDateTime(timeSecond, "yyyy.MM.dd HH:mm");
	}

	public static String getMMLineDDHHmmFormatDateTime(long timeSecond) {
		return getDateTime(timeSecond, "MM-dd HH:mm");
	}

	/**
	 * Callers pass seconds, so the value is multiplied by 1000 to get the milliseconds Date
	 * expects, e.g. 86400 becomes 86400000. An empty or null format yields an empty string rather
	 * than a formatted date.
	 */
	public static String getDateTime(long timeSecond, String format) {
		String dateTime = "";
		if (StringUtils.isNotEmpty(format)) {
			Date date = new Date(timeSecond * 1000);
			dateTime = DateUtils.date2String(date, format);
		}
		return dateTime;
	}

	public static String getMMSSFormatDateTime(Context context, long timeSecond) {
		// Unlike the wrappers above, this skips the format check and calls DateUtils directly,
		// still treating the input as seconds.
		Date date = new Date(timeSecond * 1000);
		return DateUtils.date2String(date, "MM月dd日 HH:mm");
	}

	public static String getYYLineDDHHmmFormatDateTime(long timeSecond) {
		return getDateTime(timeSecond, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 获取LOL图片地址
	 */
	public static String getLOLImg(Context context, String img) {
		// A blank name gives null; otherwise the configured LOL API host and the name are joined
		// with a single slash.
		String lolImgUrl = null;
		if (StringUtils.isBlank(img)) {
			lolImgUrl = null;
		} else {
			lolImgUrl = BabaConfigurationFactory.getSetting(context).getLolApiHost() + "/" + img;
		}
		return lolImgUrl;
	}

	/**
	 * 获取头像图片
	 */
	public static String getUserAvatar(Context context, String avatar, long appUserId) {
		// When the signed-in user is the one asked for and has a non-blank avatar, that stored
		// avatar replaces the passed one.
		Context appContext = context.getApplicationContext();
		if (appContext != null && appContext instanceof BabaApplication) {
			BabaApplication babaApplication = (BabaApplication) appContext;
			UserBo userBo = (UserBo) babaApplication.getCurrentUser();
			if (userBo != null && StringUtils.isNotBlank(userBo.avatar) && userBo.appUserId == appUserId) {
				avatar = userBo.avatar;
			}
		}
		// A blank result becomes null; a relative path gets the image host prepended with no
		// separator added, while http and https URLs come back as given.
		if (StringUtils.isBlank(avatar)) {
			avatar = null;
		} else if (!isOnlineImage(avatar)) {
			avatar = BabaConfigurationFactory.getSetting(context).getImgHost() + avatar;
		}
		return avatar;

	}

	/**
	 * 获取图片地址
	 */
	public static String getImageUrl(Context context, String imageUrl) {

		String newImageUrl = null;
		if (StringUtils.isBlank(imageUrl)) {
			newImageUrl = null;
		} else {
			if (isLocalImage(imageUrl)) {
				newImageUrl = Uri.decode(Uri.parse(imageUrl).toString());
			} else {
				if (isOnlineImage(imageUrl)) {
					newImageUrl = Uri.decode(Uri.parse(imageUrl).toString());
				} else {

					// A relative path is joined to the configured image host, falling back to the
					// app_img_host string resource when the configured host is empty.
					String imgHost = BabaConfigurationFactory.getSetting(context).getImgHost();
					if (StringUtils.isEmpty(imgHost))
						imgHost = context.getResources().getString(R.string.app_img_host);
					newImageUrl = imgHost + imageUrl;
				}
			}
		}
		return newImageUrl;
	}

	/**
	 * 获取缩略图片 原图保存：http://img.example/bb/bg_app_root.jpg
	 * 缩略图地址：http://img.example/bb/small/bg_app_root.jpg
	 */
	public static String getSmallImageUrl(Context context, String imageUrl) {
		String newImageUrl = null;
		if (StringUtils.isBlank(imageUrl)) {
			newImageUrl = null;
		} else {
			if (isLocalImage(imageUrl)) {
				newImageUrl = Uri.decode(Uri.parse(imageUrl).toString());
			} else {
				// Inserts small/ before the last path segment, so bb/bg.jpg becomes
				// bb/small/bg.jpg; a name with no slash gives index -1 and becomes small/ plus the
				// name. The image host is then prepended to every non-local input, with no check
				// for http or https.
				int index = imageUrl.lastIndexOf("/");
				StringBuffer buffer = new StringBuffer(imageUrl.substring(0, index + 1)).append("small/").append(
						imageUrl.substring(index + 1, imageUrl.length()));
				newImageUrl = BabaConfigurationFactory.getSetting(context).getImgHost() + buffer.toString();
			}
		}
		return newImageUrl;
	}

	/**
	 * 获取图片地址，非本地、非在线图片加上图片服务器地址
	 */
	public static String getSmallImageUrlNew(Context context, String imageUrl) {
		// Gives the same result as getImageUrl, except that an empty configured host gets no
		// resource fallback; no small/ segment is added.
		String newImageUrl = null;
		if (StringUtils.isBlank(imageUrl)) {
			newImageUrl = null;
		} else {
			if (isLocalImage(imageUrl)) {
				newImageUrl = Uri.decode(Uri.parse(imageUrl).toString());
			} else {
				if (isOnlineImage(imageUrl)) {
					newImageUrl = Uri.decode(Uri.parse(imageUrl).toString());
				} else {
					newImageUrl = BabaConfigurationFactory.getSetting(context).getImgHost() + imageUrl;
				}
			}
		}
		return newImageUrl;
	}

	/**
	 * 由content://或file://开始，为本地图片
	 */
	public static boolean isLocalImage(String imageUrl) {
		return StringUtils.isNotBlank(imageUrl)
				&& (imageUrl.startsWith("content://") || imageUrl.startsWith("file://"));
	}

	/**
	 * 由http://或https://为在线图片
	 */
	public static boolean isOnlineImage(String imageUrl) {
		// A relative path matches neither this check nor isLocalImage, which is what makes the URL
		// builders prefix the image host.
		return StringUtils.isNotBlank(imageUrl)
				&& (imageUrl.startsWith("http://") || imageUrl.startsWith("https://"));
	}

	public static String getRateInfo(Context context, Float preferentialRate, Float startRate) {
		String rateInfo = null;
		if (preferentialRate == null && startRate == null) {
			rateInfo = context.getString(R.string.rate_info_none);
		} else {
			// The preferential rate wins when present, else the start rate; e.g. preferential null
			// and start 8.5f fills rate_info_new with "8.5".
			float mRate = (preferentialRate == null) ? startRate : preferentialRate;
			rateInfo = context.getString(R.string.rate_info_new, String.valueOf(mRate));
		}
		return rateInfo;
	}

	public static String getBarInfoRateInfo(Context context, Float preferentialRate, Float startRate) {
		String rateInfo = null;
		if (preferentialRate == null && startRate == null) {
			rateInfo = context.getString(R.string.rate_info_none);
		} else {
			// Chooses the rate the same way as getRateInfo but formats it with the
			// rate_info_new_nofh string.
			float mRate = (preferentialRate == null) ? startRate : preferentialRate;
			rateInfo = context.getString(R.string.rate_info_new_nofh, String.valueOf(mRate));
		}
		return rateInfo;
	}

	public static String getMobileInfo(String mobile) {
		if (StringUtils.isBlank(mobile)) {
			mobile = "";

		} else {
			// Only 11-character strings that pass the phone check are masked, at indices 3 to 6,
			// so 13800001111 becomes 138****1111. Blank input returns an empty string, and any
			// other input comes back unchanged.
			if (RegexpUtils.checkPhoneContent(mobile) && mobile.length() == 11) {
				StringBuffer mobileBuffer = new StringBuffer("");
				char temp;
				for (int i = 0; i < mobile.length(); i++) {
					temp = mobile.charAt(i);
					if (i >= 3 && i <= 6) {
						mobileBuffer.append("*");
					} else {
						mobileBuffer.append(temp);
					}
				}
				mobile = mobileBuffer.toString();
			}
		}

		return mobile;
	}

	public static String getIdcardInfo(String idcard) {

		if (StringUtils.isBlank(idcard)) {
			idcard = "";
		} else {
			StringBuffer cardBuffer = new StringBuffer("");
			char temp;

			// An 18-character value hides indices 10 to 13 and a 15-character value hides indices
			// 7 to 10, four characters each; other lengths are copied as they are.
			if (idcard.length() == 18) {
				for (int i = 0; i < idcard.length(); i++) {
					temp = idcard.charAt(i);
					if (i >= 10 && i < 14) {
						cardBuffer.append("*");
					} else {
						cardBuffer.append(temp);
					}
				}
			} else if (idcard.length() == 15) {
				for (int i = 0; i < idcard.length(); i++) {
					temp = idcard.charAt(i);
					if (i >= 7 && i < 11) {
						cardBuffer.append("*");
					} else {
						cardBuffer.append(temp);
					}
				}
			} else {
				cardBuffer.append(idcard);
			}
			idcard = cardBuffer.toString();
		}

		return idcard;
	}

	public static int[] getRestSeatRes(Integer seatAll, Integer seatIdle) {
		// The three slots hold, in order, a drawable, a string and a color resource id for the
		// same seat level.
		int[] resIds = new int[3];

		// Null counts are treated as zero.
		if (seatAll == null) {
			seatAll = 0;
		}
		if (seatIdle == null) {
			seatIdle = 0;
		}

		// No idle seats always gives level 03, checked before the total; a zero total with idle
		// seats gives level 01.
		if (seatIdle == 0) {
			resIds[0] = R.drawable.bg_seat_03;
			resIds[1] = R.string.restseat_03;
			resIds[2] = R.color.color_seat_03;
		} else {
			if (seatAll == 0) {
				resIds[0] = R.drawable.bg_seat_01;
				resIds[1] = R.string.restseat_01;
				resIds[2] = R.color.color_seat_01;
			} else {
				// The idle share picks the level: 0.5 or more gives 01, 0.2 up to 0.5 gives 02,
				// and below 0.2 gives 04; e.g. 3 idle of 10 is 0.3, level 02.
				float rate = (seatIdle * 1.0f) / seatAll;
				if (rate >= 0.5) {
					resIds[0] = R.drawable.bg_seat_01;
					resIds[1] = R.string.restseat_01;
					resIds[2] = R.color.color_seat_01;
				} else if (rate < 0.5 && rate >= 0.2) {
					resIds[0] = R.drawable.bg_seat_02;
					resIds[1] = R.string.restseat_02;
					resIds[2] = R.color.color_seat_02;
				} else {
					resIds[0] = R.drawable.bg_seat_04;
					resIds[1] = R.string.restseat_04;
					resIds[2] = R.color.color_seat_04;
				}
			}
		}

		return resIds;
	}

	// 保存图片
	public static void saveLogoToSD(Context context) {
		// Any existing file at the share-logo path is deleted first, then the share_logo
		// drawable's bitmap is written there; the cast requires that drawable to resolve to a
		// BitmapDrawable.
		String filePath = FileUtils.getShareLogoPath(context);
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
		BitmapDrawable logoDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.share_logo);
		Bitmap mBitmap = logoDrawable.getBitmap();
		BitmapUtils.saveBitmap(filePath, mBitmap);
	}

	public static String getListViewItemCommentTag(long commentId) {
		// The comment_ and reply_ prefixes keep the tags of a comment and a reply with the same id
		// distinct.
		return "comment_" + commentId;
	}

	public static String getListViewItemReplyTag(long replyId) {
		return "reply_" + replyId;
	}

	public static String getArriveTime(Context context, long createDateTime) {
		// Unlike the date helpers above, this takes milliseconds and passes them to Date
		// unchanged.
		return DateUtils.date2String(new Date(createDateTime), "HH:mm");
	}

	public static String getMoneyStr(double rate) {
		// The int cast truncates, so equality means the value is whole: 12.0 prints as 12, while
		// 12.5 prints as 12.50 with two fixed decimals.
		int mRate = (int) rate;
		String rateStr;
		if (mRate == rate) {
			rateStr = String.valueOf(mRate);
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			rateStr = df.format(rate);
		}
		return rateStr;
	}

	public static String getMoneyStrLow(double rate) {
		int mRate = (int) rate;
		String rateStr;
		// Above 100000 only the first five digits of the integer part are kept, followed by an
		// ellipsis, so 1234567.8 shows as 12345...; above 10000 the fraction is dropped, so
		// 12345.67 shows as 12345; smaller values follow getMoneyStr.
		if (rate > 100000) {
			rateStr = String.valueOf(mRate);
			rateStr = rateStr.substring(0, 5) + "...";
		} else if (rate > 10000) {
			rateStr = String.valueOf(mRate);
		} else if (mRate == rate) {
			rateStr = String.valueOf(mRate);
		} else {
			DecimalFormat df = new DecimalFormat("0.00");
			rateStr = df.format(rate);
		}
		return rateStr;
	}

	public static String[] getDistanceInfo(Context context, float distance) {
		String[] distanceInfo = null;
		// Returns the number and its unit as a pair: up to 100 meters shows <100, below 1000 shows
		// the float as is (e.g. 350.0), and below 500000 shows kilometers with one decimal, so
		// 2500 becomes 2.5. A distance of 500000 or more leaves the result null.
		if (distance <= 100) {
			distanceInfo = new String[] { "<100", context.getString(R.string.distance_meter) };
		} else if (distance < 1000) {
			distanceInfo = new String[] { String.valueOf(distance), context.getString(R.string.distance_meter) };
		} else if (distance < 10000) {
			DecimalFormat df = new DecimalFormat("#.0");
			String formatDistance = df.format(distance / 1000.0);
			distanceInfo = new String[] { formatDistance, context.getString(R.string.distance_kilometer) };
		} else if (distance < 500000) {
			DecimalFormat df = new DecimalFormat("#.0");
			distanceInfo = new String[] { df.format(distance / 1000f), context.getString(R.string.distance_kilometer) };
		}
		return distanceInfo;
	}

	/**
	 * 地球上任意两点之间的短距离计算
	 * @return meters
	 */
	public static int getShortDistance(double Lon1, double Lat1, double Lon2, double Lat2) {
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = Lon1 * DEF_PI180;
		ns1 = Lat1 * DEF_PI180;
		ew2 = Lon2 * DEF_PI180;
		ns2 = Lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// The two points are treated as lying on a plane: the east-west leg is the longitude
		// difference scaled by the cosine of the first point's latitude, and the north-south leg
		// is the latitude difference, both times the radius. The wrap above keeps the longitude
		// difference within half a turn, so 179 and -179 degrees give 2 degrees rather than 358.
		// The int cast drops the fractional meters.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		distance = Math.sqrt(dx * dx + dy * dy);// 投影到平面上的长度(单位:米)
		return (int) distance;
	}

	/**
	 * 地球上任意两点间的长距离计算
	 * @return meters
	 */
	public static int getLongDistance(double Lon1, double Lat1, double Lon2, double Lat2) {
		double ew1, ns1, ew2, ns2;
		double distance;
		// 角度转换为弧度
		ew1 = Lon1 * DEF_PI180;
		ns1 = Lat1 * DEF_PI180;
		ew2 = Lon2 * DEF_PI180;
		// The spherical law of cosines gives the cosine of the central angle. Rounding can push it
		// just past 1 or -1, where acos would return NaN, hence the clamp. The angle times DEF_R
		// is the arc length in meters, truncated by the int cast.
		ns2 = Lat2 * DEF_PI180;
		// 求大圆劣弧与球心所夹的角(弧度)
		distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(ew1 - ew2);
		// 调整到[-1..1]范围内，避免溢出
		if (distance > 1.0)
			distance = 1.0;
		else if (distance < -1.0)
			distance = -1.0;
		// 求大圆劣弧长度
		distance = DEF_R * Math.acos(distance);
		return (int) distance;
	}

}

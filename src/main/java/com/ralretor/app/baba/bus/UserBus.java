/*
 * Wraps the user-account calls of the app's remote API and keeps the signed-in user in the local
 * TB_USER table. Each network method passes an anonymous BusIFace to the inherited dealGet. That
 * object fills the JSON request, names the remote function, supplies the JsonCreator that parses
 * the reply, and reports through checkParams whether the inputs are valid. Login, register, phone
 * binding and identity binding then write the resulting UserBo through changeLoginUserBo, which
 * clears TB_USER and inserts one row. The find methods read that row back, and logout removes it.
 */
package com.ralretor.app.baba.bus;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.activity.RalretorApplication;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.CheckCodeSwitchBo;
import com.ralretor.app.baba.bo.DeviceAccountListBo;
import com.ralretor.app.baba.bo.IdentityInfo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.MyPacketPrizeListBo;
import com.ralretor.app.baba.bo.PrizeBo;
import com.ralretor.app.baba.bo.SystemUserAvatarListBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.db.DBColumnItems;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.CompressEncrypt;
import com.ralretor.app.utils.DESUtils;
import com.ralretor.app.utils.MD5Util;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关常用功能的总线
 * 
 */
public class UserBus extends BaseBus {

    /**
     * Requests a password reset for a phone number using a verification code; no parser is
     * supplied, so the caller works from the ClientHttpResult alone.
     */
    public static ClientHttpResult findPassword(final Context context, final String phone, final String checkCode, final String password) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("phone", phone);
                // Only the MD5 digest of the new password goes into the request, never the raw
                // text.
                jsonObject.put("password", MD5Util.MD5(password));
                jsonObject.put("checkCode", checkCode);
            }

            @Override
            public String getFunctionName() {
                return  "findPassword";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

        @Override
        public boolean checkParams() {
            // All three inputs must be non-blank; for example, an empty checkCode makes this
            // return false.
            return StringUtils.isNotBlank(phone) && StringUtils.isNotBlank(checkCode) && StringUtils.isNotBlank(password);
        }}, false);
    }

    /**
     * Fetches the accounts tied to this device; the request body stays empty and the reply is
     * parsed by DeviceAccountListBo's shared creator.
     */
    public static ClientHttpResult getDeviceAccount(final Context context) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public String getFunctionName() {
                return  "getDeviceAccount";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return DeviceAccountListBo.INDEXBO_CREATOR;
            }

        @Override
        public boolean checkParams() {
            return true;
        }});
    }
    
    /**
     * Changes the password of the signed-in user and sends both the old and new passwords as MD5
     * digests.
     */
    public static ClientHttpResult modifyPassword(final Context context, final String oldPassword,final String newPassword) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("oldPassword", MD5Util.MD5(oldPassword));
                jsonObject.put("newPassword", MD5Util.MD5(newPassword));
            }

            @Override
            public String getFunctionName() {
                return  "modifyPassword";
            }

            @Override
            public boolean checkParams() {
                // Both passwords must be non-blank; the two values are not compared with each
                // other here.
                return StringUtils.isNotBlank(oldPassword) && StringUtils.isNotBlank(newPassword);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }});
    }

    /**
     * 登录 更换数据库中登陆用户信息
     * 
     * @param context 上下文对象
     * @param mobile 手机号
     * @param password 密码
     * @param barId 当前营业点ID
     * @param sim SIM卡号
     * @param mac MAC地址
     * @return
     */
    public static ClientHttpResult login(final Context context,final String mobile,final String password,final long barId,final String sim,final String mac) {
        // Logs in by mobile and password, passing a null cache key and the flags true and false to
        // dealGet. The reply is parsed into a UserBo, and on success that user replaces the stored
        // login row.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("mobile", mobile);
                jsonObject.put("password", MD5Util.MD5(password));
                // A barId of 0 means no venue and is sent as JSON null; for example, 0 is sent as
                // null and 42 is sent as 42.
                jsonObject.put("barId", barId == 0 ? JSONObject.NULL : barId);
                jsonObject.put("sim", sim);
                jsonObject.put("mac", mac);
            }

            @Override
            public String getFunctionName() {
                return  "login";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(UserBo.class);
            }

        @Override
        public boolean checkParams() {
            // The check passes only when StringUtils.isBlank over mobile and password returns -1.
            return StringUtils.isBlank(mobile, password) == -1;
        }}, null, true, false);

        if (ClientHttpResult.isSuccess(result)) {
            UserBo userBo = (UserBo) result.getBo();
            // The server received only the MD5 digest, so the raw password is put back on the
            // returned bo. changeLoginUserBo can then store it DES-encrypted in the user_pwd
            // column.
            if (userBo != null) {
                userBo.password = password;
                changeLoginUserBo(context, userBo);
            }
        }

        return result;
    }

    /**
     * 第三方登录
     * 
     * @param context
     * @param openId
     * @param accessToken
     * @param type
     * @param barId
     * @param sim
     * @param mac
     * @return
     */
    public static ClientHttpResult loginByOther(final Context context, final String openId,final String accessToken,final String type,final long barId,final String sim,final String mac) {
        // Logs in through an external account given by openId, accessToken and type, calling the
        // remote function loginThird. The result is stored the same way as an ordinary login.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("openId", openId);
                jsonObject.put("accessToken", accessToken);
                jsonObject.put("type", type);
                // Here too a barId of 0 becomes JSON null rather than the number 0.
                jsonObject.put("barId", barId == 0 ? JSONObject.NULL : barId);
                jsonObject.put("sim", sim);
                jsonObject.put("mac", mac);
            }

            @Override
            public String getFunctionName() {
                return "loginThird";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(UserBo.class);
            }

        @Override
        public boolean checkParams() {
            return StringUtils.isBlank(openId, accessToken, type) == -1;
        }}, false);

        if (ClientHttpResult.isSuccess(result)) {
            UserBo userBo = (UserBo) result.getBo();
            // An empty password keeps changeLoginUserBo from writing a user_pwd column, because it
            // stores the password only when it is non-blank.
            userBo.password = "";
            changeLoginUserBo(context, userBo);
        }

        return result;
    }

    /**
     * 上传头像图片
     * 
     * @param context 当前上下文对象
     * @param content 图片转base64的字符串
     * @return 返回上传成功的头像url
     */
    public static ClientHttpResult uploadAvatar(final Context context, final String content){
        // Sends an avatar that is already Base64-encoded and returns the stored avatar URL as the
        // result's string.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("content", content);
            }

            @Override
            public String getFunctionName() {
                return "uploadAvatar";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator.StringJsonCreator() {

                    @Override
                    public String createFromJSONObject(JSONObject jsonObject) throws JSONException {
                        // Reads avatarPath from the reply and yields null when that key is absent.
                        return JSONUtils.getString(jsonObject, "avatarPath", null);
                    }

                };
            }

        @Override
        public boolean checkParams() {
            return StringUtils.isNotBlank(content);
        }});
    }

    public static ClientHttpResult register(final Context context, final String mobile,final String checkCode,final String password) {
        // Registers a new account by mobile, verification code and password, and on success treats
        // the new user as logged in.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("mobile", mobile);
                jsonObject.put("checkCode", checkCode);
                jsonObject.put("password", MD5Util.MD5(password));
            }

            @Override
            public String getFunctionName() {
                return  "register";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(UserBo.class);
            }

        @Override
        public boolean checkParams() {
            return StringUtils.isBlank(mobile, checkCode, password) == -1;
        }}, false);

        if (ClientHttpResult.isSuccess(result)) {
            UserBo userBo = (UserBo) result.getBo();
            // The raw password is kept on the bo, so the stored row carries the encrypted password
            // just as it does after login.
            userBo.password = password;
            changeLoginUserBo(context, userBo);
        }

        return result;
    }

    /**
     * Binds a mobile number to the current account through user/bindPhone.
     */
    public static ClientHttpResult buindPhone(final Context context, final String mobile,final String checkCode,final String password) {
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("mobile", mobile);
                jsonObject.put("checkCode", checkCode);
                jsonObject.put("password", MD5Util.MD5(password));
            }

            @Override
            public String getFunctionName() {
                return  "user/bindPhone";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(UserBo.class);
            }

        @Override
        public boolean checkParams() {
            return StringUtils.isBlank(mobile, checkCode, password) == -1;
        }});

        if (ClientHttpResult.isSuccess(result)) {
            // Only the mobile from the reply is copied onto the in-memory current user, along with
            // the raw password. That merged object replaces the parsed bo in the result before it
            // is stored, so the caller receives the full current user rather than the partial
            // reply.
            UserBo userBo = (UserBo) result.getBo();
            UserBo oldUserBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            oldUserBo.mobile = userBo.mobile;
            oldUserBo.password = password;
            result.setBo(oldUserBo);
            changeLoginUserBo(context, oldUserBo);
        }

        return result;
    }
    
    
    /**
     * 修改个人信息
     * @param context
     * @param nickname 昵称
     * @param regionPlace 地区
     * @param sex 性别，取值0或1
     * @return
     */
    public static ClientHttpResult modifyUserInfo(final Context context, final String nickname,final String regionPlace,final int sex) {
        // Updates nickname, region and sex; regionPlace is sent as given and is not validated.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("nickname", nickname);
                jsonObject.put("regionPlace", regionPlace);
                jsonObject.put("sex", sex);
            }

            @Override
            public String getFunctionName() {
                return  "modifyUserInfo";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

        @Override
        public boolean checkParams() {
            // Sex must be exactly 0 or 1 and nickname must be non-blank, so sex 2 makes the check
            // fail.
            return StringUtils.isNotBlank(nickname) && (sex == 0 || sex == 1);
        }});
    }
    /**
     * 查询中奖记录列表
     * @param context
     * @param pageIndex
     * @param type 类型，取值0、1、2
     * @return
     */
    public static ClientHttpResult getPrizeList(final Context context, final int pageIndex,final int type) {
        // Pages through prize records of one type at a fixed page size of 20.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                packagePageInfo(jsonObject, pageIndex, 20);
                jsonObject.put("type", type);
            }

            @Override
            public String getFunctionName() {
                return  "getPrizeList";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator(PrizeBo.class);
            }

        @Override
        public boolean checkParams() {
            // pageIndex may be 0 or higher, and type is limited to 0, 1 or 2; type 3 fails the
            // check.
            return pageIndex >= 0 && (type == 0 || type == 1 || type == 2);
        }});
    }
    
    /**
     * 我的红包记录列表
     * @param context
     * @param pageIndex
     * @return
     */
    public static ClientHttpResult getRedPrizeList(final Context context, final int pageIndex) {
        // Pages through the user's red packet records, also at 20 per page, and parses them with
        // MyPacketPrizeListBo's shared creator.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                packagePageInfo(jsonObject, pageIndex, 20);
            }

            @Override
            public String getFunctionName() {
                return  "redpacket/mypacket";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return MyPacketPrizeListBo.INDEXBO_CREATOR;
            }

        @Override
        public boolean checkParams() {
            return pageIndex >= 0;
        }});
    }
    
    /**
     * 获取用户相册信息
     * @param context
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ClientHttpResult userAlbum(final Context context,final long userId,final int pageIndex,final int pageSize) {
        // Pages through the album images of the given user and parses each page into ImageBo
        // items.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                packagePageInfo(jsonObject, pageIndex, pageSize);
                jsonObject.put("userId", userId);
            }

            @Override
            public String getFunctionName() {
                return  "userAlbum";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator(ImageBo.class);
            }

        @Override
        public boolean checkParams() {
            // Only pageIndex is checked; userId and pageSize go out unvalidated.
            return pageIndex >= 0;
        }});
    }
    
    /**
     * Convenience overload that fixes the page size at 50.
     */
    public static ClientHttpResult userAlbum(final Context context,final long userId,final int pageIndex) {
        return userAlbum(context, userId, pageIndex, 50);
    }
    
    /**
     * 获取用户参与的帖子里面的相册信息
     * @param context
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public static ClientHttpResult userForumAlbum(final Context context,final long userId,final int pageIndex,final int pageSize) {
        // Same paging and parsing as userAlbum, but for the images in the posts the user took part
        // in.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                packagePageInfo(jsonObject, pageIndex, pageSize);
                jsonObject.put("userId", userId);
            }

            @Override
            public String getFunctionName() {
                return  "userForumAlbum";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator(ImageBo.class);
            }

        @Override
        public boolean checkParams() {
            return pageIndex >= 0;
        }});
    }
    
    /**
     * 绑定用户信息
     * @param context
     * @param userId  用户ID
     * @param idcard 身份证号
     * @param realname 真实姓名
     * @param isBind 是否绑定操作
     * @param barId 营业点ID
     * @param bindType 绑定方式
     * @param snbid 绑定加密串
     * @param ip IP地址
     * @param sim SIM卡号
     * @param mac MAC地址
     * @return
     */
    public static ClientHttpResult bind(final Context context,final long userId,final String idcard,final String realname,final boolean isBind,final long barId,final int bindType,final String snbid,final String ip,final String sim,final String mac) {
        // Binds or unbinds identity data to a user through userBind. On success it merges selected
        // server fields into the in-memory current user and stores that merged object.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("userId", userId);
                jsonObject.put("idcard", idcard);
                jsonObject.put("realname", realname);
                // The boolean is sent as an integer: true becomes 1 and false becomes 0.
                jsonObject.put("type", isBind ? 1 : 0);
                // Unlike login, any barId of 0 or below is sent as null; for example, -1 also
                // becomes null.
                jsonObject.put("barId", barId <= 0 ? JSONObject.NULL : barId);
                jsonObject.put("bindType", bindType);
                jsonObject.put("ip", ip);
                jsonObject.put("snbid", snbid);
                jsonObject.put("sim", sim);
                jsonObject.put("mac", mac);
            }
            
            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(UserBo.class);
            }

            @Override
            public String getFunctionName() {
                return "userBind";
            }

        @Override
        public boolean checkParams() {
            // The check requires a non-empty idcard and a positive userId; realname, snbid and the
            // other fields are not checked.
            return StringUtils.isNotEmpty(idcard) && userId > 0;
        }});
        
        if (ClientHttpResult.isSuccess(result)) {
            // Exactly eight fields are copied: appUserId, avatar, nickname, mobile, session, bind,
            // idcard and realname. Other fields of the current user, including the password, keep
            // their old values.
            UserBo userBo = (UserBo)result.getBo();
            UserBo oldUserBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            oldUserBo.appUserId = userBo.appUserId;
            oldUserBo.avatar = userBo.avatar;
            oldUserBo.nickname = userBo.nickname;
            oldUserBo.mobile = userBo.mobile;
            oldUserBo.session = userBo.session;
            oldUserBo.bind = userBo.bind;
            oldUserBo.idcard = userBo.idcard;
            oldUserBo.realname = userBo.realname;
            result.setBo(oldUserBo);
            changeLoginUserBo(context, oldUserBo);
        }

        return result;    
    }
    
    /**
     * 查询用户绑定状态
     */
    public static ClientHttpResult queryUserBindStatus(final Context context){
        // Asks the server for the current bind state and returns the reply's bindType as an
        // Integer.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator.IntegerJsonCreator() {
                    @Override
                    public Integer createFromJSONObject(JSONObject jsonObject) throws JSONException {
                        // A reply without bindType yields 0.
                        return JSONUtils.getInt(jsonObject, "bindType", 0);
                    }
                };
            }

            @Override
            public String getFunctionName() {
                return "queryUserBindStatus";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }
    
    /**
     * 获取随机用户昵称
     */
    public static ClientHttpResult getRandomUserNickname(final Context context){
        // Fetches a server-generated nickname, returned as a string that is null when the nickname
        // key is missing.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator.StringJsonCreator() {
                    @Override
                    public String createFromJSONObject(JSONObject jsonObject) throws JSONException {
                        return JSONUtils.getString(jsonObject, "nickname", null);
                    }
                };
            }

            @Override
            public String getFunctionName() {
                return "user/getRandomUserNickname";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }
    
    /**
     * 获取系统用户头像
     */
    public static ClientHttpResult getSysUserHead(final Context context){
        // Fetches the list of preset avatars through SystemUserAvatarListBo's shared creator.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
               return SystemUserAvatarListBo.INDEXBO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "user/getSysUserHead";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }
    
    /**
     * 修改用户头像和昵称
     */
    public static ClientHttpResult modifyHeadAndNickname(final Context context,final String nickname,final String headpath){
        // Sets nickname and avatar path together; both must be non-blank, and no parser is
        // supplied.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("nickname", nickname);
                jsonObject.put("headpath", headpath);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "user/modifyHeadAndNickname";
            }

         @Override
         public boolean checkParams() {
            return StringUtils.isNotBlank(nickname) && StringUtils.isNotBlank(headpath);
         }
        });
    }
    
    /**
     * 上传用户头像
     * @param context
     * @param fileName
     * @return
     */
    public static ClientHttpResult uploadUserImg(final Context context, final String fileName){
        // Reads an image file, re-encodes it as JPEG, Base64-encodes it and sends it through the
        // same uploadAvatar remote function. The caller therefore passes a path instead of a
        // prepared string.
        if (StringUtils.isBlank(fileName)) {
            return ClientHttpResult.PARAMERROR;
        }
        // A missing file returns PARAMERROR before anything is decoded.
        File file = new File(fileName);
        if (!file.exists()) {
           return ClientHttpResult.PARAMERROR;
        }else {
            // 将指定头像转化为流，再进行base64编码
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap bitmap = BitmapFactory.decodeFile(fileName);
            // decodeFile returns null for files it cannot decode as images, and that case also
            // returns PARAMERROR.
            if (bitmap == null) {
                return ClientHttpResult.PARAMERROR;
            }
            // The image is always re-encoded as JPEG at quality 100, whatever format the source
            // file has.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            try {
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally{
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Base64.DEFAULT wraps the output with line breaks, and the string is captured as
            // final so that the anonymous class can read it.
            final String base64Img = new String(Base64.encode(out.toByteArray(), Base64.DEFAULT));    
            return dealGet(context, new BusIFace() {
                
                @Override
                public void packageDate(JSONObject jsonObject) throws JSONException {
                    jsonObject.put("content", base64Img);
                }
                
                @Override
                public String getFunctionName() {
                    return "uploadAvatar";
                }
                
                @Override
                public JsonCreator<?> getJsonCreator() {
                    return new JsonCreator.StringJsonCreator() {
                        @Override
                        public String createFromJSONObject(JSONObject jsonObject) throws JSONException {
                            return JSONUtils.getString(jsonObject, "avatarPath", null);
                        }
                    };
                }
                
                @Override
                public boolean checkParams() {
                    return StringUtils.isNotBlank(base64Img);
                }
            });
        }    
    }
    
    /**
     * 查询默认登陆的用户
     * 
     * @param context
     * @return
     */
    public static UserBo findDefaultUserBo(Context context) {
        // Reads TB_USER with the USERCOLUMITEMS column set and returns the first row, or null when
        // the table is empty.
        List<UserBo> userBoList = (List) BabaDbHelper.getInstance().list(context, "TB_USER", DBColumnItems.USERCOLUMITEMS, null, null, null, null,
                null, null, UserBo.class);
        return ArrayUtils.isNotEmpty(userBoList) ? userBoList.get(0) : null;
    }

    /**
     * 更换数据库中登陆用户信息
     * 
     * @param context 上下文对象
     * @param userBo 目前的用户信息
     */
    public static void changeLoginUserBo(Context context, UserBo userBo) {
        // Replaces the stored login with this user; a null userBo leaves the table untouched.
        if (userBo != null) {
            // Looks up any existing row before the write, which decides whether the table is
            // cleared first.
            UserBo mUserBo = findFirstUser(context);

            BabaDbHelper dbHelper = BabaDbHelper.getInstance();

            ContentValues cv = new ContentValues();
            cv.put("user_id", userBo.appUserId);
            cv.put("user_0013_id", userBo.userId0013);
            cv.put("user_0013_ticket", userBo.ticket);
            // user_name is written only when the mobile passes the phone-format check; otherwise
            // the column is left out of the new row.
            if (RegexpUtils.checkPhoneContent(userBo.mobile)) {
                cv.put("user_name", userBo.mobile);
            }
            // The whole UserBo is serialized to JSON and compressed into user_info, which keeps a
            // full copy of the object in the row.
            cv.put("user_info", CompressEncrypt.compress(JSON.toJSONString(userBo)));
            cv.put("current_type", 1);
            cv.put("last_login_time", System.currentTimeMillis());
            // The password is stored only when it is non-blank. If encryption throws, the error is
            // printed and the row is still saved without user_pwd.
            if (StringUtils.isNotBlank(userBo.password)) {
                try {
                    cv.put("user_pwd", DESUtils.encryptDES(userBo.password, "YOUR_IV!".getBytes(), "YOUR_KEY"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Deleting with a null where clause removes every row, so after the insert below the
            // table holds only this user.
            if (mUserBo != null) {
                dbHelper.delete(context, "TB_USER", null, null);
            }
            dbHelper.add(context, "TB_USER", null, cv);
        }
    }

    /**
     * 查询用户名的用户账号
     * @param context
     * @param mobile 用户名
     * @return
     */
    public static UserBo findUserByName(Context context,String mobile) {
        // Builds the clause user_name=? so that the mobile is passed as a bound argument, and
        // returns the first match or null.
        String listWhereClause = new StringBuffer("user_name").append("=?").toString();
        List<UserBo> userBoList = (List) BabaDbHelper.getInstance().list(context, "TB_USER", null, listWhereClause, new String[] { mobile }, null, UserBo.class);
        return ArrayUtils.isNotEmpty(userBoList) ? userBoList.get(0) : null;
    }

    /**
     * 查询第一个账号信息
     * 
     * @param context
     * @return
     */
    public static UserBo findFirstUser(Context context) {
        // Returns the first row of TB_USER in the helper's default order, or null when there is
        // none.
        List<UserBo> userBoList = (List) BabaDbHelper.getInstance().list(context, "TB_USER", null, null, null, null, UserBo.class);
        return ArrayUtils.isNotEmpty(userBoList) ? userBoList.get(0) : null;
    }

    /**
     * 删除当前账号信息，注销登出
     *
     * @param context
     */
    public static void logout(Context context) {
        // The in-memory current user is cleared only when the context is an Activity. For any
        // other context only the database row is removed.
        if (context instanceof Activity) {
            ((RalretorApplication) ((Activity) context).getApplication()).setCurrentUser(null);
        }
        BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        // Deletes every stored row, which removes the saved password along with the account.
        dbHelper.delete(context, "TB_USER", null,null);
    }

    /**
     * 查询自己的实名认证信息
     * @param context
     * @return
     */
    public static ClientHttpResult getIdentityInfo(final Context context, boolean isRefresh, String cacheKey) {
        // Fetches the user's real-name verification data and parses it into IdentityInfo. The
        // cache key is the prefix my_identity_info joined to cacheKey, so a cacheKey of 7 gives
        // my_identity_info7, and isRefresh is passed through to dealGet.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                // The device MAC address is read from the context at the moment the request body
                // is built.
                jsonObject.put("mac", AndroidUtils.getMac(context));
            }

            @Override
            public String getFunctionName() {
                return "realnameAuth/getRealnameAuthInfo";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(IdentityInfo.class);
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        }, "my_identity_info"+cacheKey, isRefresh, true);

        return result;
    }

    /**
     * 查询扫一扫点击开关
     * @param context
     * @return
     */
    public static ClientHttpResult getScanCodeSwitch(final Context context) {
        // Queries the scan-code switch and returns the reply's openScanCode value as an Integer.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
            }

            @Override
            public String getFunctionName() {
                return "realnameAuth/queryScanCodeSwitch";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new JsonCreator.IntegerJsonCreator() {

                    @Override
                    public Integer createFromJSONObject(JSONObject jsonObject) throws JSONException {
                        // A reply without openScanCode yields 0.
                        return JSONUtils.getInt(jsonObject, "openScanCode", 0);
                    }
                };
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
        return result;
    }

    /**
     * 查询核验码开关状态
     * @param context
     * @return
     */
    public static ClientHttpResult queryCheckCodeSwitch(final Context context, final String scode, final String mac) {
        // Sends the scode and mac given by the caller and parses the reply into a
        // CheckCodeSwitchBo; its checkParams accepts any inputs.
        ClientHttpResult result = dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject jsonObject) throws JSONException {
                jsonObject.put("scode", scode);
                jsonObject.put("mac", mac);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator(CheckCodeSwitchBo.class);
            }

            @Override
            public String getFunctionName() {
                return "realnameAuth/queryCheckCodeSwitch";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
        return result;
    }
}

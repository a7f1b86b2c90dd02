/*
 * Holds a bar coupon's details, its counts and the user's binding state. Fields are assigned
 * directly because both parse methods leave them unchanged. OLDNEW_COMPARATOR orders a coupon list
 * so that entries with a larger isNewVip come first.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.Comparator;

import org.json.JSONObject;

public class CouponBo extends Entity {
    private static final long serialVersionUID = 1L;

    public String avatar; // 酒吧头像
    public long barId; // 酒吧ID
    public String barName;
    public String snbid;
    public int couponType;

    public long barCouponId; // 购买ID
    public int totalNum; // 总数
    public int bindNum; // 已绑定数量
    public double amount; // 购买价格
    public String couponPic; // 照片地址
    public String couponName; // 优惠券名称
    public String content;
    public String couponBeginTime; // 优惠券开始时间
    public String couponEndTime;
    public String couponDays; // 优惠券有效期
    public long userCouponId; // 用户绑定ID
    public long startLifeSpan;
    public long endLifeSpan;
    public int usedNum;
    public int isExpired;
    public int isObtained;
    public int signInDays; // 签到天数
    public int type2Days; // 买二赠一天数
    public int oldnew; // 新老会员0-老会员，1-新会员
    public int bagType; // 0:优惠券未获得，1：优惠券已获得，2：新会员优惠券
    public int isUsed;

    public int isNewVip; // 新会员优惠券 0 或1
    
    
    public CouponBo() {
    
    }

    /**
     * Sets only the bar fields and couponType; every other field keeps its default.
     */
    public CouponBo(long barId, String barName, String snbid, int couponType) {
        super();
        this.barId = barId;
        this.barName = barName;
        this.snbid = snbid;
        this.couponType = couponType;
    }


    @Override
    public void parse(JSONObject json) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

    /**
     * Sorts by isNewVip descending, then by barCouponId ascending when isNewVip ties; a null on
     * either side counts as equal. For example, A (isNewVip 1, barCouponId 9) against B (0, 2)
     * returns -1, so A comes first, and two entries with isNewVip 0 and ids 3 and 7 sort as 3 then
     * 7.
     */
    public static final Comparator OLDNEW_COMPARATOR = new Comparator<CouponBo>() {
        @Override
        public int compare(CouponBo lhs, CouponBo rhs) {
            if (lhs == null || rhs == null) {
                return 0;
            }
            if (lhs.isNewVip == rhs.isNewVip) { //如果都不是新会员卡或都是, 按照barCouponId(买卖ID)升序
                return Long.valueOf(lhs.barCouponId).compareTo(rhs.barCouponId);
            }else{
                // The arguments are swapped so that the larger isNewVip sorts earlier.
                return Integer.valueOf(rhs.isNewVip).compareTo(Integer.valueOf(lhs.isNewVip));
            }
            
            
        }
    };
}

/*
 * Holds one order as a serializable bean whose fields are filled in two steps: createOrderData
 * copies fifteen values from a RechargeData in one call, and the rest (service name, signature,
 * remark, server callback address, pay mode, pay number, disburse, frost and state numbers) keep
 * their defaults until their own setters are called. Callers needing those values must set them
 * separately, since createOrderData never touches them.
 */
package com.evredex.rechargesdk.entity;

import java.io.Serializable;

/**
 * 订单数据
 */
public class OrderData implements Serializable {
    /**
     * Declared explicitly so Java serialization compares this constant rather than a hash derived
     * from the class shape, which would change whenever a field is added or renamed.
     */
    private static final long serialVersionUID = 1L;
    // ************* 业务数据
    private String service = "create_disburseAndPay_order";
    private String time;// 时间
    private int partner;// 合作方
    private String orderNo;// 订单号
    private String payoutName;// 付款方
    private String receiptName;// 收款方
    private String produceName;// 产品名称
    private String produceAmount;// 产品数量
    private String producePrice;// 产品单价
    private String prodDes;// 描述信息
    /**
     * Kept as a double copied unchanged from RechargeData; no rounding or scaling to smaller units
     * happens in this class.
     */
    private double money;// 金额
    private String md5_key;// 密钥
    /**
     * Not filled by createOrderData; it stays null until setSign is called.
     */
    private String sign;// 签名
    private String remark;// 备注
    private String clientIP;// 客户ip
    private String callbackUrl;// 客户回调地址
    private String serverCallbackUrl;// 服务端回调地址
    /**
     * disburseType starts at 1 and frostType at 0; createOrderData leaves both as they are.
     */
    private int disburseType = 1;// 支付类型
    private int frostType = 0;// 冻结类型
    private String payTypes;// 支付方式
    private String payMode;// 支付模式
    private String outTime;// 过期时间
    private String payNo;// 支付编号
    /**
     * Starts at 0, and within this class only setState changes it.
     */
    private int state = 0;// 订单状态

    /**
     * 填充数据
     *
     * @param data 充值数据
     */
    public void createOrderData(RechargeData data) {
        // Copies field by field, and several names differ between the two classes (receiverName to
        // receiptName, productName to produceName, productDesc to prodDes, expireTime to outTime,
        // clientIp to clientIP), so adding a field to both classes also needs a matching line
        // here.
        setTime(data.getTime());
        setPartner(data.getPartner());
        setOrderNo(data.getOrderNo());
        setPayoutName(data.getPayoutName());
        setReceiptName(data.getReceiverName());
        setProduceName(data.getProductName());
        setProduceAmount(data.getProductAmount());
        setProducePrice(data.getProductPrice());
        setProdDes(data.getProductDesc());
        // Zero or negative amounts are stored as given, because setMoney checks nothing.
        setMoney(data.getMoney());
        setClientIP(data.getClientIp());
        setCallbackUrl(data.getCallbackUrl());
        setOutTime(data.getExpireTime());
        // Calling createOrderData again on an existing object overwrites these fifteen fields,
        // copying nulls as nulls, but keeps any previously set sign, remark, payNo or state.
        setMd5_key(data.getMd5_key());
        setPayTypes(data.getPayTypes());
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getClientIP() {
        return clientIP;
    }

    public int getDisburseType() {
        return disburseType;
    }

    public int getFrostType() {
        return frostType;
    }

    public String getMd5_key() {
        return md5_key;
    }

    public double getMoney() {
        return money;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOutTime() {
        return outTime;
    }

    public int getPartner() {
        return partner;
    }

    public String getPayMode() {
        return payMode;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getPayTypes() {
        return payTypes;
    }

    public String getPayoutName() {
        return payoutName;
    }

    public String getProdDes() {
        return prodDes;
    }

    public String getProduceAmount() {
        return produceAmount;
    }

    public String getProduceName() {
        return produceName;
    }

    public String getProducePrice() {
        return producePrice;
    }

    public String getReceiptName() {
        return receiptName;
    }

    public String getRemark() {
        return remark;
    }

    public String getServerCallbackUrl() {
        return serverCallbackUrl;
    }

    public String getService() {
        return service;
    }

    public String getSign() {
        return sign;
    }

    public int getState() {
        return state;
    }

    public String getTime() {
        return time;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setDisburseType(int disburseType) {
        this.disburseType = disburseType;
    }

    public void setFrostType(int frostType) {
        this.frostType = frostType;
    }

    public void setMd5_key(String md5_key) {
        this.md5_key = md5_key;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setPartner(int partner) {
        this.partner = partner;
    }

    public void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public void setPayTypes(String payTypes) {
        this.payTypes = payTypes;
    }

    public void setPayoutName(String payoutName) {
        this.payoutName = payoutName;
    }

    public void setProdDes(String prodDes) {
        this.prodDes = prodDes;
    }

    public void setProduceAmount(String produceAmount) {
        this.produceAmount = produceAmount;
    }

    public void setProduceName(String produceName) {
        this.produceName = produceName;
    }

    public void setProducePrice(String producePrice) {
        this.producePrice = producePrice;
    }

    public void setReceiptName(String receiptName) {
        this.receiptName = receiptName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServerCallbackUrl(String serverCallbackUrl) {
        this.serverCallbackUrl = serverCallbackUrl;
    }

    /**
     * Replaces the default service name for every later getService call on this object.
     */
    public void setService(String service) {
        this.service = service;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(String time) {
        this.time = time;
    }

}

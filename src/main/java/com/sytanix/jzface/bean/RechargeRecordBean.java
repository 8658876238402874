/*
 * Represents one order record with every field as text: id, creation time, status code, payment
 * method code, total amount, and refund amount and time. Status and payment type are numeric codes
 * held as strings, so compare them as strings. Nothing here checks that the refund fields match
 * the status.
 */
package com.sytanix.jzface.bean;

import java.io.Serializable;

/**
 * 订单记录(充值, 扣款, 退款)
 */
public class RechargeRecordBean implements Serializable {
    private String Id;
    private String CreateTime;
    //状态: 1 充值成功, 5 扣款成功, -3 已退款
    private String Status;
    //支付方式: 1 支付宝, 2 微信
    private String PayType;
    /**
     * Amounts are text, so sums or formatting need parsing first.
     */
    private String TotalPrice;
    private String RefundmentPrice;
    private String RefundmentDateTime;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getRefundmentPrice() {
        return RefundmentPrice;
    }

    public void setRefundmentPrice(String refundmentPrice) {
        RefundmentPrice = refundmentPrice;
    }

    public String getRefundmentDateTime() {
        return RefundmentDateTime;
    }

    public void setRefundmentDateTime(String refundmentDateTime) {
        RefundmentDateTime = refundmentDateTime;
    }
}

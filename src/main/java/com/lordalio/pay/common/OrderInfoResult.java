/*
 * Mutable holder of order fields, all strings, each with a getter and setter. Of these, AliPay
 * reads only result, which it hands to PayTask.payV2 as the order string. The class stores
 * whatever it is given, with no validation or parsing.
 */
package com.lordalio.pay.common;

public class OrderInfoResult {

    private String attach;
    private String buyAmount;
    private String cpOrderNumber;
    private String notifyUrl;
    private String perPrice;
    private String productDesc;
    private String productId;
    private String productName;
    private String productPrice;
    /**
     * Order string passed unchanged to Alipay's payV2 by AliPay.pay; a null here reaches the SDK
     * as null.
     */
    private String result;

    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    public String getAttach() {
        return attach;
    }

    public String getBuyAmount() {
        return buyAmount;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getPerPrice() {
        return perPrice;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getResult() {
        return result;
    }

    public String getSignature() {
        return signature;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Declared after the getters that read it; Java allows field use before declaration inside
     * methods.
     */
    private String signature;

    private String totalFee;

    private String tradeNo;

    private String uid;

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setBuyAmount(String buyAmount) {
        this.buyAmount = buyAmount;
    }

    public void setCpOrderNumber(String cpOrderNumber) {
        this.cpOrderNumber = cpOrderNumber;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPerPrice(String perPrice) {
        this.perPrice = perPrice;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

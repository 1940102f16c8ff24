package com.jaltelio.QDReader.alipay;

/**
 * One top-up order: the points text (order body), the amount in yuan (total fee) and the coins
 * text (order subject). The charge screens name the same three values in three ways.
 */
public final class AlipayOrder {
    private String body;
    private String totalFee;
    private String subject;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPoints(String points) {
        setBody(points);
    }

    public void setDisplayPoints(String points) {
        setBody(points);
    }

    public void setAmount(String amount) {
        setTotalFee(amount);
    }

    public void setPointsValue(String amount) {
        setTotalFee(amount);
    }

    public String getAmount() {
        return getTotalFee();
    }

    public String getPaymentAmount() {
        return getTotalFee();
    }

    public void setCoins(String coins) {
        setSubject(coins);
    }

    public void setAmountLabel(String coins) {
        setSubject(coins);
    }
}

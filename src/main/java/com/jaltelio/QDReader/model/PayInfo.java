package com.jaltelio.QDReader.model;

/**
 * Alipay partner and seller ids.
 */
public class PayInfo {
    public String partner;
    public String seller;
}

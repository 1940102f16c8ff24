package com.jaltelio.QDReader.model;

/**
 * A token with its expiry (ms), plus an optional second token (secret) with its own expiry.
 */
public class ExpiringValue {
    public String value;
    public long expiresAt;
    public String secret;
    public long secretExpiresAt;
}

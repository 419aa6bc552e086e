package com.transsion.gamead.bean;

/**
 * va_sdk_config.json after StringDecoder: data is decoded with key by PayloadDecoder into a
 * PsMessageData.
 */
public class PsMessage {
    public String data;
    public String key;
}

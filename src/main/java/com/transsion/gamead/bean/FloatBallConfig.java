package com.transsion.gamead.bean;

import java.util.HashMap;

/**
 * The cloud answer's "configs" merged with its "htmls", key by key as the server sends them.
 */
public class FloatBallConfig extends HashMap<String, Object> {
}

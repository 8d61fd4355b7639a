package com.obnolia.comend.entity;

import java.io.Serializable;

/**
 * An element of GameDetailEntity's goodsList. Serializable so the detail object serializes; no
 * caller reads its fields.
 */
public class GoodsInfo implements Serializable {
}

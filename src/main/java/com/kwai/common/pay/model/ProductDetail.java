package com.kwai.common.pay.model;

/**
 * One product as the store describes it; a list of them is sent to the game as JSON.
 */
public class ProductDetail {
}

package com.kwai.common.gateway.bean;

/**
 * The recommended server entry of the list; its fields are read through ExtData.
 */
public class RecommendData extends ExtData {
}

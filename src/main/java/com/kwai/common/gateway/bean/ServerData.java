package com.kwai.common.gateway.bean;

/**
 * One server of a group; all its fields are read through ExtData from the raw JSON.
 */
public class ServerData extends ExtData {
}

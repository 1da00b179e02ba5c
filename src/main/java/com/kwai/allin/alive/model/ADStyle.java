package com.kwai.allin.alive.model;

/**
 * ab_config.ad_style of the config reply.
 */
public class ADStyle {
    public String value;
    public String policy;
}

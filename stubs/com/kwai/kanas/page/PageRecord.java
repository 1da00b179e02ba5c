/*
 * Stand-in for the maker's analytics library (com.kwai.kanas; the first commit holds only its
 * KanasEventHelper), which no public registry serves. Written from the project's calls only: Kanas
 * builds each event with KanasEventHelper and hands it, as one JSON line, to the config's logger,
 * and posts the line to the log server: the server stand-in that the developer setting
 * allin_server_host names (none when it is empty).
 */
package com.kwai.kanas.page;

import java.util.UUID;

public class PageRecord {
    public final String name;
    public final UUID uuid = UUID.randomUUID();
    private final String params;
    private final int pageType;

    public PageRecord(String name, String params, int pageType) {
        this.name = name;
        this.params = params;
        this.pageType = pageType;
    }

    public String getParams() {
        return params;
    }

    public int getPageType() {
        return pageType;
    }
}

/*
 * Stand-in for the maker's analytics library (com.kwai.kanas; the first commit holds only its
 * KanasEventHelper), which no public registry serves. Written from the project's calls only: Kanas
 * builds each event with KanasEventHelper and hands it, as one JSON line, to the config's logger,
 * and posts the line to the log server: the server stand-in that the developer setting
 * allin_server_host names (none when it is empty).
 */
package com.kwai.kanas.interfaces;

import com.kwai.kanas.location.Location;

import java.util.Map;

public interface KanasAgent {
    /** Null when unknown. */
    Location location();

    /** Null when there are no experiments. */
    Map<String, String> abTestConfig();
}

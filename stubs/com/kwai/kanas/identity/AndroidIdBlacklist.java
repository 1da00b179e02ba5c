/*
 * Stand-in for the maker's analytics library (com.kwai.kanas; the first commit holds only its
 * KanasEventHelper), which no public registry serves. Written from the project's calls only: Kanas
 * builds each event with KanasEventHelper and hands it, as one JSON line, to the config's logger,
 * and posts the line to the log server: the server stand-in that the developer setting
 * allin_server_host names (none when it is empty).
 */
package com.kwai.kanas.identity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;

/**
 * Android ids that many devices share, so they do not tell a device apart (lower case).
 */
public class AndroidIdBlacklist {
    public static final Collection<String> IDS = new HashSet<>(Arrays.asList(
            "9774d56d682e549c", "0000000000000000"));
}

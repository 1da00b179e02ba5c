/*
 * Stand-in for the maker's log message schema (com.kuaishou.protobuf.log, protobuf-nano classes),
 * which no public registry serves: plain public-field messages with only the fields the project fills.
 */
package com.kuaishou.protobuf.log.event.nano;

public interface ClientEvent {

    class ElementPackage {
        public String action = "";
        public String params = "";
    }

    class UrlPackage {
        public String page = "";
        public String identity = "";
        public String params = "";
        public int pageType;
    }
}

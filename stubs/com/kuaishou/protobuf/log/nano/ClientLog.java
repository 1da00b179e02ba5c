/*
 * Stand-in for the maker's log message schema (com.kuaishou.protobuf.log, protobuf-nano classes),
 * which no public registry serves: plain public-field messages with only the fields the project fills.
 */
package com.kuaishou.protobuf.log.nano;

public interface ClientLog {

    class ReportEvent {
        public ClientCommon.CommonPackage commonPackage;
        public String timeZone = "";
        public String sessionId = "";
    }
}

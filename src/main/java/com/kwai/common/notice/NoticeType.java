package com.kwai.common.notice;

/**
 * Kind of game notice: the one shown at login, or the one shown in game.
 */
public enum NoticeType {
    LoginNoticeType,
    GameNoticeType
}

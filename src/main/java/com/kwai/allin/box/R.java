package com.kwai.allin.box;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int box_bg_bt = 2131165295;

    public static final int box_bg_video = 2131165296;

    public static final int box_btn_off = 2131165297;

    public static final int box_btn_on = 2131165298;

    public static final int box_default_app_icon = 2131165299;

    public static final int box_notification_bg_bt_complete = 2131165300;

    public static final int box_notification_bg_bt_progress = 2131165301;

    public static final int box_notification_progress = 2131165302;

    public static final int box_progressbar = 2131165303;

    public static final int box_update_alert_dialog_bg = 2131165304;

    private drawable() {
    }
  }

  public static final class id {
    public static final int bottom = 2131230761;

    public static final int close_btn = 2131230780;

    public static final int download_change = 2131230797;

    public static final int download_icon = 2131230798;

    public static final int download_install = 2131230799;

    public static final int download_name = 2131230800;

    public static final int download_progress = 2131230801;

    public static final int download_size = 2131230802;

    public static final int download_status = 2131230803;

    public static final int iv_cover = 2131230839;

    public static final int iv_voice = 2131230843;

    public static final int notice_root = 2131230879;

    public static final int progress_bar = 2131230889;

    public static final int progress_tv = 2131230892;

    public static final int rootView = 2131230908;

    public static final int trim_container = 2131230991;

    public static final int tv_bt = 2131230992;

    public static final int tv_guide = 2131230998;

    public static final int video = 2131231010;

    public static final int video_group = 2131231011;

    private id() {
    }
  }

  public static final class layout {
    public static final int box_downloading_dialog = 2131361835;

    public static final int box_notification_download = 2131361836;

    public static final int box_view_video = 2131361837;

    private layout() {
    }
  }

  public static final class xml {
    public static final int box_paths = 2131755009;

    private xml() {
    }
  }
}

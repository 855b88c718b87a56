package com.dorririx.lib_vibe_ui;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int arrow_down = 2131230938;
    public static int arrow_up = 2131230939;
    public static int bi_stars__filled = 2131230952;
    public static int decrement_score = 2131231011;
    public static int ic_buzz_share = 2131231141;
    public static int ic_delete_24 = 2131235181;
    public static int ic_edit_icon = 2131231169;
    public static int ic_edit_user = 2131231170;
    public static int ic_enhance = 2131231172;
    public static int ic_error_sticky = 2131231174;
    public static int ic_error_sticky_other = 2131231175;
    public static int ic_error_sticky_short_comment = 2131231176;
    public static int ic_fill_heart = 2131231180;
    public static int ic_gif = 2131231185;
    public static int ic_heart = 2131231191;
    public static int ic_heart_filled = 2131231192;
    public static int ic_microphone_off = 2131231221;
    public static int ic_pause_vibe = 2131231236;
    public static int ic_play = 2131231240;
    public static int ic_play_vibe = 2131231241;
    public static int ic_reaction = 2131231251;
    public static int ic_reaction_btn = 2131231252;
    public static int ic_reaction_sticky = 2131231253;
    public static int ic_round_plus = 2131231264;
    public static int ic_sender_default = 2131231268;
    public static int ic_sticky_close = 2131231280;
    public static int ic_sticky_send = 2131231286;
    public static int ic_sticky_send_button = 2131231287;
    public static int ic_stop_word = 2131231288;
    public static int ic_stopword_close = 2131231289;
    public static int ic_unmute = 2131231294;
    public static int ic_vibes_share = 2131231302;
    public static int ic_warning = 2131231306;
    public static int ic_who_are_you = 2131231310;
    public static int iconoir_arrow_tr = 2131231316;
    public static int imv_guest_name = 2131231317;
    public static int increment_score = 2131231318;
    public static int player_progress_mini_bg = 2131231413;
    public static int vibe_controller_player_bg = 2131231464;
    public static int volume_off = 2131231465;
    public static int volume_up = 2131231466;

    private drawable() {
    }
  }

  public static final class id {
    public static int collapsedControls = 2131362062;
    public static int collapsedControlsContainer = 2131362063;
    public static int expanded_controls = 2131362254;
    public static int expanded_controls_dismiss_view = 2131362255;
    public static int expanded_touch_view = 2131362257;
    public static int play_pause = 2131362722;
    public static int play_timer_view = 2131362723;
    public static int player_progress_bar = 2131362724;
    public static int player_progress_text = 2131362725;
    public static int seek_bar = 2131362855;
    public static int vertical_guideline_57 = 2131363140;
    public static int vibes_compose_view = 2131363142;

    private id() {
    }
  }

  public static final class layout {
    public static int layout_custom_controls = 2131558549;
    public static int vibe_fragment = 2131558783;

    private layout() {
    }
  }

  public static final class raw {
    public static int avatar_lottie = 2131886080;

    private raw() {
    }
  }

  public static final class string {
    public static int volume_up_unmute = 2131953108;

    private string() {
    }
  }
}

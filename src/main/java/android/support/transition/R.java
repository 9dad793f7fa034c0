package android.support.transition;

public final class R {
  public static final class id {
    public static final int action_container = 2131296270;
    public static final int action_divider = 2131296272;
    public static final int action_image = 2131296273;
    public static final int action_text = 2131296280;
    public static final int actions = 2131296281;
    public static final int async = 2131296321;
    public static final int blocking = 2131296344;
    public static final int chronometer = 2131296378;
    public static final int forever = 2131296464;
    public static final int ghost_view = 2131296470;
    public static final int icon = 2131296496;
    public static final int icon_group = 2131296497;
    public static final int info = 2131296513;
    public static final int italic = 2131296518;
    public static final int line1 = 2131296541;
    public static final int line3 = 2131296542;
    public static final int normal = 2131296597;
    public static final int notification_background = 2131296599;
    public static final int notification_main_column = 2131296600;
    public static final int notification_main_column_container = 2131296601;
    public static final int parent_matrix = 2131296618;
    public static final int right_icon = 2131296677;
    public static final int right_side = 2131296678;
    public static final int save_image_matrix = 2131296682;
    public static final int save_non_transition_alpha = 2131296685;
    public static final int save_scale_type = 2131296686;
    public static final int tag_transition_group = 2131296756;
    public static final int text = 2131296759;
    public static final int text2 = 2131296760;
    public static final int time = 2131296780;
    public static final int title = 2131296781;
    public static final int transition_current_scene = 2131296802;
    public static final int transition_layout_save = 2131296803;
    public static final int transition_position = 2131296804;
    public static final int transition_scene_layoutid_cache = 2131296805;
    public static final int transition_transform = 2131296806;
  }
}

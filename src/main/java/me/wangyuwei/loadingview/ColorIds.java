/*
 * Holds a flat table of named int constants, one per field, with no methods and no instance state.
 * Callers read the static fields directly; all but two are compile-time constants, and the
 * remaining pair gets its values from the static initializer at the bottom. No two fields share a
 * value.
 */
package me.wangyuwei.loadingview;

/**
 * Declared final, so it cannot be subclassed, but the implicit public constructor remains; nothing
 * in the class needs an instance.
 */
public final class ColorIds {

  /**
   * Each field with an initializer here is a compile-time constant, so classes that read it
   * compile the number into themselves; changing a value only takes effect in callers that are
   * recompiled.
   */
  public static final int abc_background_cache_hint_selector_material_dark = 2131755158;
  public static final int abc_background_cache_hint_selector_material_light = 2131755159;
  public static final int abc_color_highlight_material = 2131755161;
  /**
   * Fields are ordered by name, not by value: the field above holds 2131755161 while this one
   * holds 2131755009, so no code should rely on neighbouring fields having neighbouring values.
   */
  public static final int abc_input_method_navigation_guard = 2131755009;
  public static final int abc_primary_text_disable_only_material_dark = 2131755164;
  public static final int abc_primary_text_disable_only_material_light = 2131755165;
  public static final int abc_primary_text_material_dark = 2131755166;
  public static final int abc_primary_text_material_light = 2131755167;
  public static final int abc_search_url_text = 2131755168;
  public static final int abc_search_url_text_normal = 2131755010;
  public static final int abc_search_url_text_pressed = 2131755011;
  public static final int abc_search_url_text_selected = 2131755012;
  public static final int abc_secondary_text_material_dark = 2131755169;
  public static final int abc_secondary_text_material_light = 2131755170;
  public static final int accent_material_dark = 2131755013;
  public static final int accent_material_light = 2131755014;
  public static final int background_floating_material_dark = 2131755018;
  public static final int background_floating_material_light = 2131755019;
  public static final int background_material_dark = 2131755020;
  public static final int background_material_light = 2131755021;
  public static final int bright_foreground_disabled_material_dark = 2131755025;
  public static final int bright_foreground_disabled_material_light = 2131755026;
  public static final int bright_foreground_inverse_material_dark = 2131755027;
  public static final int bright_foreground_inverse_material_light = 2131755028;
  public static final int bright_foreground_material_dark = 2131755029;
  public static final int bright_foreground_material_light = 2131755030;
  public static final int button_material_dark = 2131755031;
  public static final int button_material_light = 2131755032;
  public static final int dim_foreground_disabled_material_dark = 2131755043;
  public static final int dim_foreground_disabled_material_light = 2131755044;
  public static final int dim_foreground_material_dark = 2131755045;
  public static final int dim_foreground_material_light = 2131755046;
  public static final int foreground_material_dark = 2131755053;
  public static final int foreground_material_light = 2131755054;
  public static final int highlighted_text_material_dark = 2131755066;
  public static final int highlighted_text_material_light = 2131755067;
  /**
   * This field and the next are blank finals with no initializer, so the static block must assign
   * each exactly once. Because they are not constants, they cannot serve as switch case labels,
   * and reading them from another class loads and initializes this class first.
   */
  public static final int loading_pink;
  public static final int loading_yellow;
  public static final int material_blue_grey_800 = 2131755097;
  public static final int material_blue_grey_900 = 2131755098;
  public static final int material_blue_grey_950 = 2131755099;
  public static final int material_deep_teal_200 = 2131755100;
  public static final int material_deep_teal_500 = 2131755101;
  public static final int material_grey_100 = 2131755102;
  public static final int material_grey_300 = 2131755103;
  public static final int material_grey_50 = 2131755104;
  public static final int material_grey_600 = 2131755105;
  public static final int material_grey_800 = 2131755106;
  public static final int material_grey_850 = 2131755107;
  public static final int material_grey_900 = 2131755108;
  public static final int primary_dark_material_dark = 2131755114;
  public static final int primary_dark_material_light = 2131755115;
  public static final int primary_material_dark = 2131755116;
  public static final int primary_material_light = 2131755117;
  public static final int primary_text_default_material_dark = 2131755118;
  public static final int primary_text_default_material_light = 2131755119;
  public static final int primary_text_disabled_material_dark = 2131755120;
  public static final int primary_text_disabled_material_light = 2131755121;
  public static final int ripple_material_dark = 2131755123;
  public static final int ripple_material_light = 2131755124;
  public static final int secondary_text_default_material_dark = 2131755125;
  public static final int secondary_text_default_material_light = 2131755126;
  public static final int secondary_text_disabled_material_dark = 2131755127;
  public static final int secondary_text_disabled_material_light = 2131755128;
  public static final int switch_thumb_disabled_material_dark = 2131755146;
  public static final int switch_thumb_disabled_material_light = 2131755147;
  /**
   * These two values, 2131755180 and 2131755181, sit well apart from the other switch_thumb
   * fields, which fall between 2131755146 and 2131755149.
   */
  public static final int switch_thumb_material_dark = 2131755180;
  public static final int switch_thumb_material_light = 2131755181;
  public static final int switch_thumb_normal_material_dark = 2131755148;
  public static final int switch_thumb_normal_material_light = 2131755149;

  // Assigned at class initialization, so these two are not compile-time constants.
  static {
    // The two assigned values, 2131755095 and 2131755096, are adjacent and fall just below
    // 2131755097 of material_blue_grey_800, so the full set of values stays free of duplicates.
    loading_pink = 2131755095;
    loading_yellow = 2131755096;
  }
}

/*
 * Maps the current theme to drawable and colour resource IDs. A numeric theme id stored by
 * setThemeIdNum picks one entry from each of several twelve-element drawable arrays, listed in
 * parallel order. The colour, tab-icon and commit-background getters return the same resource
 * whatever the id. The id must be set before any array getter is called.
 */
package com.qualavel.ytzk.util;

import com.qualavel.ytzk.R;

public class ThemeUtils {
    /**
     * One-based: 1 selects the first entry of every array and 12 the last. It starts at 0, which
     * is outside that range until setThemeIdNum is called.
     */
    private static int themeId;

    /**
     * No range check here; a value outside 1 to 12 is stored as is and only fails when an array
     * getter indexes with it.
     */
    public static void setThemeIdNum(int id) {
        themeId = id;
    }

    public static int getThemeIdNum() {
        return themeId;
    }

    /**
     * Returns the same colour resource for every theme id.
     */
    public static int getThemeColorId() {
        return R.color.theme_color;
    }

    public static int getThemeTextId() {
        return R.color.theme_text;
    }

    public static int getThemeLightId() {
        return R.color.theme_light;
    }

    /**
     * Tab icons are fixed selectors and do not depend on themeId.
     */
    public static int getTabOneIconId() {
        return R.drawable.slt_tab_1_icon;
    }


    public static int getTabTwoIconId() {
        return R.drawable.slt_tab_2_icon;
    }

    public static int getTabThreeIconId() {
        return R.drawable.slt_tab_3_icon;
    }

    public static int getTabFourIconId() {
        return R.drawable.slt_tab_4_icon;
    }

    public static int getTabFiveIconId() {
        return R.drawable.slt_tab_5_icon;
    }

    //性别选择的图片
    private static final int[] SexSltIconIds = {R.drawable.ic_sex_slt_azure, R.drawable.ic_sex_slt_vermilion,
            R.drawable.ic_sex_slt_green, R.drawable.ic_sex_slt_orange, R.drawable.ic_sex_slt_pink,
            R.drawable.ic_sex_slt_yellow, R.drawable.ic_sex_slt_black, R.drawable.ic_sex_slt_mazarine,
            R.drawable.ic_sex_slt_orange_light, R.drawable.ic_sex_slt_blue_light, R.drawable.ic_sex_slt_red_light,
            R.drawable.ic_sex_slt_purple};

    /**
     * Subtracts one to turn the one-based id into an index, e.g. themeId 3 reads index 2, the
     * third drawable; themeId 0 or 13 throws ArrayIndexOutOfBoundsException.
     */
    public static int getSexSltIconId() {
        return SexSltIconIds[themeId - 1];
    }


    /**
     * A single drawable, not indexed by themeId, unlike the report selector below.
     */
    public static int getReportCommitIconId() {
        return R.drawable.shape_commit_bg;
    }

    //举报弹框Button的点击状态选择器
    private static final int[] ReportSltIconIds = {R.drawable.slt_report_azure, R.drawable.slt_report_vermilion,
            R.drawable.slt_report_green, R.drawable.slt_report_orange, R.drawable.slt_report_pink,
            R.drawable.slt_report_yellow, R.drawable.slt_report_black, R.drawable.slt_report_mazarine,
            R.drawable.slt_report_orange_light, R.drawable.slt_report_blue_light, R.drawable.slt_report_red_light,
            R.drawable.slt_report_purple};

    /**
     * Same one-based lookup as getSexSltIconId, over the report button selectors, which sit at the
     * same positions as the other arrays.
     */
    public static int getReportSltIconId() {
        return ReportSltIconIds[themeId - 1];
    }

    //选择图片的点击状态选择器
    private static final int[] PhotoSltIconIds = { R.drawable.ic_photo_slt_on_azure, R.drawable.ic_photo_slt_on_vermilion,
            R.drawable.ic_photo_slt_on_green, R.drawable.ic_photo_slt_on_orange, R.drawable.ic_photo_slt_on_pink,
            R.drawable.ic_photo_slt_on_yellow, R.drawable.ic_photo_slt_on_black, R.drawable.ic_photo_slt_on_mazarine,
            R.drawable.ic_photo_slt_on_orange_light, R.drawable.ic_photo_slt_on_blue_light, R.drawable.ic_photo_slt_on_red_light,
            R.drawable.ic_photo_slt_on_purple };

    /**
     * Same lookup; this array and ImgSltIconIds hold the framed and frameless photo-selection
     * selectors at matching positions.
     */
    public static int getPhotoSltIconId() {
        return PhotoSltIconIds[themeId - 1];
    }

    //选择图片的点击状态选择器,无边框
    private static final int[] ImgSltIconIds = {R.drawable.ic_img_slt_on_azure, R.drawable.ic_img_slt_on_vermilion,
            R.drawable.ic_img_slt_on_green, R.drawable.ic_img_slt_on_orange, R.drawable.ic_img_slt_on_pink,
            R.drawable.ic_img_slt_on_yellow, R.drawable.ic_img_slt_on_black, R.drawable.ic_img_slt_on_mazarine,
            R.drawable.ic_img_slt_on_orange_light, R.drawable.ic_img_slt_on_blue_light, R.drawable.ic_img_slt_on_red_light,
            R.drawable.ic_img_slt_on_purple};

    public static int getImgSltIconId() {
        return ImgSltIconIds[themeId - 1];
    }

    //点赞图片
    private static final int[] GoodIconIds = {R.drawable.ic_good_hl_blue, R.drawable.ic_good_hl_red,
            R.drawable.ic_good_hl_green, R.drawable.ic_good_hl_orange, R.drawable.ic_good_hl_pink,
            R.drawable.ic_good_hl_yellow, R.drawable.ic_good_hl_black, R.drawable.ic_good_hl_mazarine,
            R.drawable.ic_good_hl_orange_light, R.drawable.ic_good_hl_blue_light, R.drawable.ic_good_hl_red_light,
            R.drawable.ic_good_hl_purple};

    /**
     * Same lookup; GoodIconIds and SmallGoodIconIds pair a large and a small like icon at each
     * position.
     */
    public static int getGoodIconId() {
        return GoodIconIds[themeId - 1];
    }

    //小号点赞图片
    private static final int[] SmallGoodIconIds = {
            R.drawable.ic_small_good_hl_blue, R.drawable.ic_small_good_hl_red,
            R.drawable.ic_small_good_hl_green, R.drawable.ic_small_good_hl_orange, R.drawable.ic_small_good_hl_pink,
            R.drawable.ic_small_good_hl_yellow, R.drawable.ic_small_good_hl_black, R.drawable.ic_small_good_hl_mazarine,
            R.drawable.ic_small_good_hl_orange_light, R.drawable.ic_small_good_hl_blue_light, R.drawable.ic_small_good_hl_red_light,
            R.drawable.ic_small_good_hl_purple
    };

    public static int getSmallGoodIconId() {
        return SmallGoodIconIds[themeId - 1];
    }

}

/*
 * Resolves chat UI texts and theme colors from the cached website settings, falling back to
 * bundled Android resources when a setting is absent. The outer class reads CustomStrings out of
 * the SettingsEvent held by DiskStore. ThemeColor turns the settings' color theme into resource
 * names of the form "crisp_sdk_theme_<key>_<suffix>" and into ColorStateLists. ChatTextResolver
 * has one getter per UI text, and most of them follow the same order: a non-null custom value
 * wins, otherwise a resource is used. Nothing is cached here, so every call reads the store again.
 */
package im.crisp.client.internal.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.AnyRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.R;

import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.settings.CustomStrings;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.util.ColorUtils;
import im.crisp.client.internal.util.DensityUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;

/**
 * Static access to chat texts
 */
public final class ChatText
{

    /**
     * Get custom strings of the current Crisp instance.
     *
     * @return CustomStrings.
     */
    @Nullable
    public static CustomStrings getCustomStrings()
    {
        // Delegates to the private lookup. Callers get null when the store holds no settings, and
        // every resolver getter below treats that null as "use the bundled resource".
        return findCustomStrings();
    }

    /**
     * Get no action bar theme Id
     *
     * @param context Context.
     * @return Resource ID.
     */
    @AnyRes
    @SuppressLint("DiscouragedApi")
    public static int getNoActionBarThemeId(@NonNull Context context)
    {
        // The style name is the prefix plus the current theme key with only its first character
        // upper-cased, using Locale.ROOT so the device locale cannot change the casing. For
        // example, BLUE_GREY has key "bluegrey" and gives "Theme.Crisp.SDK.NoActionBar.Bluegrey",
        // and DEFAULT has key "blue" and gives "Theme.Crisp.SDK.NoActionBar.Blue".
        ThemeColor themeColor = ThemeColor.getThemeColor();
        String name = "Theme.Crisp.SDK.NoActionBar." + themeColor.key.substring(0, 1).toUpperCase(Locale.ROOT) + themeColor.key.substring(1);
        // The style is looked up by name at run time in the app's own package. getIdentifier
        // returns 0 when no style of that name exists, and that 0 is passed straight to the
        // caller.
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Get custom strings for a website.
     *
     * @param context Context.
     * @param websiteId Website ID.
     * @return CustomStrings.
     */
    @Nullable
    public static CustomStrings getCustomStrings(@NonNull Context context, @Nullable String websiteId)
    {
        // Website-specific variant of the no-argument overload. It returns null when nothing is
        // stored for that website or when the stored settings carry no customization.
        return findCustomStrings(context, websiteId);
    }

    /**
     * Get dialog theme Id
     *
     * @param context Context.
     * @return Resource ID.
     */
    @AnyRes
    @SuppressLint("DiscouragedApi")
    public static int getDialogThemeId(@NonNull Context context)
    {
        // Builds the name the same way as getNoActionBarThemeId but with the Dialog prefix. For
        // example, DEEP_ORANGE with key "deeporange" gives "Theme.Crisp.SDK.Dialog.Deeporange",
        // and a missing style yields 0.
        ThemeColor themeColor = ThemeColor.getThemeColor();
        String name = "Theme.Crisp.SDK.Dialog." + themeColor.key.substring(0, 1).toUpperCase(Locale.ROOT) + themeColor.key.substring(1);
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    /**
     * Get the night mode of the context's configuration, one of the
     * {@link Configuration#UI_MODE_NIGHT_MASK} values.
     *
     * @param context Context.
     * @return Theme mode.
     */
    public static int getThemeMode(@NonNull Context context)
    {
        // Masking keeps only the night bits of uiMode and drops the UI type bits. The result is
        // therefore UI_MODE_NIGHT_NO, UI_MODE_NIGHT_YES or UI_MODE_NIGHT_UNDEFINED.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * Find settings according to the current Crisp instance.
     *
     * @return CustomStrings.
     */
    @Nullable
    private static CustomStrings findCustomStrings()
    {
        // Reads the settings through getExistingInstance, which takes no context, so this lookup
        // serves every context-only getter in the resolver. Both a missing SettingsEvent and a
        // null customization come back as null.
        SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
        return settings != null ? settings.getCustomization() : null;
    }

    /**
     * Find settings according to the Crisp instance of the given website.
     *
     * @param context Context.
     * @param websiteId Website ID.
     * @return CustomStrings.
     */
    @Nullable
    private static CustomStrings findCustomStrings(@NonNull Context context, @Nullable String websiteId)
    {
        // Goes through getInstance(context) and getSettingsFor with the given website ID, which
        // may be null and is passed on unchanged. The customization of that website's settings is
        // returned, or null when none are stored.
        SettingsEvent settings = DiskStore.getInstance(context).getSettingsFor(websiteId);
        return settings != null ? settings.getCustomization() : null;
    }

    /**
     * Each constant is read from JSON through its Gson SerializedName and carries a lower-case key
     * without underscores, which is used in both style names and color resource names. DEFAULT is
     * read from "default" but has the key "blue", so DEFAULT and BLUE resolve exactly the same
     * resources.
     */
    public enum ThemeColor
    {
        @SerializedName("default")
        DEFAULT("blue"),
        @SerializedName("amber")
        AMBER("amber"),
        @SerializedName("black")
        BLACK("black"),
        @SerializedName("blue")
        BLUE("blue"),
        @SerializedName("blue_grey")
        BLUE_GREY("bluegrey"),
        /**
         * Read from the JSON value "light_blue". Its resources use the key "lightblue", for
         * example "crisp_sdk_theme_lightblue_regular".
         */
        @SerializedName("light_blue")
        LIGHT_GLUE("lightblue"),
        @SerializedName("brown")
        BROWN("brown"),
        @SerializedName("cyan")
        CYAN("cyan"),
        @SerializedName("green")
        GREEN("green"),
        @SerializedName("light_green")
        LIGHT_GREEN("lightgreen"),
        @SerializedName("grey")
        GREY("grey"),
        @SerializedName("indigo")
        INDIGO("indigo"),
        @SerializedName("orange")
        ORANGE("orange"),
        @SerializedName("deep_orange")
        DEEP_ORANGE("deeporange"),
        @SerializedName("pink")
        PINK("pink"),
        @SerializedName("purple")
        PURPLE("purple"),
        @SerializedName("deep_purple")
        DEEP_PURPLE("deeppurple"),
        @SerializedName("red")
        RED("red"),
        @SerializedName("teal")
        TEAL("teal");

        /**
         * Prefix and suffixes are joined as THEME + key + suffix. For example, TEAL with SHADE_700
         * gives "crisp_sdk_theme_teal_shade700".
         */
        private static final String THEME = "crisp_sdk_theme_";
        private static final String SHADE_100 = "_shade100";
        private static final String REGULAR = "_regular";
        private static final String SHADE_600 = "_shade600";
        private static final String SHADE_700 = "_shade700";
        private static final String SHADE_800 = "_shade800";
        private static final String SHADE_900 = "_shade900";

        /**
         * Every constant passes a non-empty key. getNoActionBarThemeId and getDialogThemeId rely
         * on this when they call substring(0, 1).
         */
        private final String key;

        ThemeColor(@NonNull String key)
        {
            this.key = key;
        }

        /**
         * Generates ColorStateList for tinting checkable ICONS.
         *
         * @param context Context.
         * @param selectableColor Color of the enabled and checked state.
         * @return Color state list.
         */
        public static ColorStateList getCheckableIconTint(@NonNull Context context, @ColorInt int selectableColor)
        {
            // Order matters because a ColorStateList uses the first state set that matches.
            // Enabled plus checked must come before enabled alone, and the empty set goes last
            // because it matches anything, which in practice means disabled views. For example, a
            // checked but disabled icon fails the first two sets and gets the third color.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
                    new int[]{android.R.attr.state_enabled},
                    new int[]{}
            };

            // colorOnSurface is resolved from the context's current theme rather than from a
            // resource. getColor falls back to 0 if the attribute cannot be resolved.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorOnSurface});
            int black = typedArray.getColor(0, 0);
            // Recycling returns the TypedArray once its single value has been read. It must not be
            // accessed after this line.
            typedArray.recycle();

            // Colors line up with the states array by index. The caller's color is used for
            // enabled and checked, the default icon resource for enabled and unchecked, and
            // colorOnSurface passed to ColorUtils.withAlpha with 0.38f for every other state.
            int[] colors = new int[]{
                    selectableColor,
                    context.getResources().getColor(im.crisp.client.R.color.crisp_sdk_chat_textview_buttons_icon_default),
                    ColorUtils.withAlpha(black, 0.38f),
            };
            return new ColorStateList(states, colors);
        }

        /**
         * Gets a color from resources.
         *
         * @param context Context.
         * @param colorName Color name.
         * @return Color.
         */
        @SuppressLint("DiscouragedApi")
        @ColorInt
        private static int getColor(@NonNull Context context, @NonNull String colorName)
        {
            // The resource is found by name at run time because the name depends on the theme key,
            // so resources missing for a key do not fail at build time.
            Resources resources = context.getResources();
            @ColorRes int resId = resources.getIdentifier(colorName, "color", context.getPackageName());
            // The color stays 0, which is fully transparent, when getIdentifier finds nothing. A
            // missing shade therefore gives an invisible color rather than an exception.
            @ColorInt int color = 0;
            if (resId != 0)
            {
                color = resources.getColor(resId);
            }
            return color;
        }

        /**
         * Get segmented button header background color list.
         *
         * @param context Context.
         * @return Color list.
         */
        public static ColorStateList getSegmentedHeaderBackgroundColor(@NonNull Context context)
        {
            // The checked state takes the current theme's shade 700, which is the custom override
            // if present and the resource otherwise. Every other state is transparent, so
            // unchecked headers show no background.
            int[] colors = new int[]{
                    ChatText.ThemeColor.getThemeColor().getShade700(context),
                    Color.TRANSPARENT
            };
            // The checked set comes first and the empty default set last, because the first
            // matching set wins.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked}, // checked
                    new int[]{} // default
            };
            return new ColorStateList(states, colors);
        }

        /**
         * Get segmented button selection background color list.
         *
         * @param context Context.
         * @return Color list.
         */
        public static ColorStateList getSegmentedMediaBackgroundColor(@NonNull Context context)
        {
            // A checked media button takes the current theme's regular color, so a custom regular
            // color from settings applies here too. An unchecked button uses the fixed unchecked
            // background resource.
            int[] colors = new int[]{
                    ChatText.ThemeColor.getThemeColor().getRegular(context),
                    context.getResources().getColor(im.crisp.client.R.color.crisp_sdk_chat_mediaselection_selectionbutton_background_unchecked)
            };
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };
            return new ColorStateList(states, colors);
        }

        /**
         * Get segmented button text color list.
         *
         * @param context Context.
         * @return Color list.
         */
        public static ColorStateList getSegmentedMediaTextColor(@NonNull Context context)
        {
            // Checked text uses the reverse color, so it contrasts with the regular background set
            // by getSegmentedMediaBackgroundColor for the same state. Unchecked text uses the
            // fixed resource.
            int[] colors = new int[]{
                    ChatText.ThemeColor.getThemeColor().getReverse(context),
                    context.getResources().getColor(im.crisp.client.R.color.crisp_sdk_chat_mediaselection_selectionbutton_text_unchecked)
            };
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_checked},
                    new int[]{}
            };
            return new ColorStateList(states, colors);
        }

        /**
         * Get current theme color.
         *
         * @return ThemeColor.
         */
        @NonNull
        public static ThemeColor getThemeColor()
        {
            // Starts from DEFAULT, so without stored settings the theme behaves as blue.
            ThemeColor color = DEFAULT;
            SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
            if (settings != null)
            {
                // Once settings exist, their nested colorTheme value replaces DEFAULT and is
                // returned as it was stored.
                color = settings.settings.colorTheme;
            }
            return color;
        }

        /**
         * Get theme color of a website.
         *
         * @param context Context.
         * @param websiteId Website ID.
         * @return ThemeColor.
         */
        @NonNull
        public static ThemeColor getThemeColor(@NonNull Context context, @Nullable String websiteId)
        {
            // Same as the no-argument overload, but the settings come from getInstance(context)
            // for the given website, and DEFAULT is used when that website has none.
            ThemeColor color = DEFAULT;
            SettingsEvent settings = DiskStore.getInstance(context).getSettingsFor(websiteId);
            if (settings != null)
            {
                color = settings.settings.colorTheme;
            }
            return color;
        }

        /**
         * Returns the lower-case key shared by the style and color resource names, for example
         * "deeppurple" for DEEP_PURPLE.
         */
        @NonNull
        public final String getKey()
        {
            return key;
        }

        @ColorInt
        public final int getRegular(@NonNull Context context)
        {
            // A custom regular color from the current settings overrides the palette. Without one,
            // the resource "crisp_sdk_theme_<key>_regular" is used: AMBER gives
            // "crisp_sdk_theme_amber_regular", and an unknown name gives 0.
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable Integer color = customStrings.getRegularColor();
                if (color != null)
                {
                    return color;
                }
            }

            return getColor(context, THEME + key + REGULAR);
        }

        @ColorInt
        public int getRegular(@NonNull Context context, @Nullable String websiteId)
        {
            // The override comes from the given website's customization, but the fallback resource
            // uses this constant's own key. A caller wanting that website's palette must first
            // pick the constant, for example through getThemeColor(context, websiteId).
            @Nullable CustomStrings customStrings = getCustomStrings(context, websiteId);
            if (customStrings != null)
            {
                @Nullable Integer color = customStrings.getRegularColor();
                if (color != null)
                {
                    return color;
                }
            }

            return getColor(context, THEME + key + REGULAR);
        }

        @ColorInt
        public final int getReverse(@NonNull Context context)
        {
            // Reverse is the color drawn on top of the regular color. It honors a custom reverse
            // color first.
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable Integer color = customStrings.getReverseColor();
                if (color != null)
                {
                    return color;
                }
            }

            // Without a custom value, the fallback comes from the colorOnPrimary attribute of the
            // context's theme rather than from a key-based resource, and it is 0 if the attribute
            // is unresolved. The TypedArray is recycled before returning.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorOnPrimary});
            int color = typedArray.getColor(0, 0);
            typedArray.recycle();
            return color;
        }

        @ColorInt
        public final int getShade100(@NonNull Context context)
        {
            // A custom shade 100 overrides the palette. Otherwise "crisp_sdk_theme_<key>_shade100"
            // is looked up, and a missing resource gives 0.
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable Integer color = customStrings.getShade100Color();
                if (color != null)
                {
                    return color;
                }
            }

            return getColor(context, THEME + key + SHADE_100);
        }

        @ColorInt
        public final int getShade600(@NonNull Context context)
        {
            // No custom override is consulted here. The value always comes from
            // "crisp_sdk_theme_<key>_shade600", or 0 when that resource is missing.
            return getColor(context, THEME + key + SHADE_600);
        }

        @ColorInt
        public final int getShade700(@NonNull Context context)
        {
            // A custom shade 700 wins when set. getSegmentedHeaderBackgroundColor depends on this,
            // so a custom value also changes the checked header background.
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable Integer color = customStrings.getShade700Color();
                if (color != null)
                {
                    return color;
                }
            }

            return getColor(context, THEME + key + SHADE_700);
        }

        @ColorInt
        public final int getShade800(@NonNull Context context)
        {
            // Like shade 600, this reads only the resource "crisp_sdk_theme_<key>_shade800", with
            // no settings override.
            return getColor(context, THEME + key + SHADE_800);
        }

        @ColorInt
        public final int getShade900(@NonNull Context context)
        {
            // A custom shade 900 overrides "crisp_sdk_theme_<key>_shade900", which is used
            // otherwise and gives 0 when missing.
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable Integer color = customStrings.getShade900Color();
                if (color != null)
                {
                    return color;
                }
            }

            return getColor(context, THEME + key + SHADE_900);
        }
    }

    /**
     * Static resolver for chat sdk.
     */
    public static final class ChatTextResolver
    {
        /**
         * Every getter below first asks the current settings' CustomStrings for one value and
         * falls back to a bundled string resource. Only null falls through, so a custom empty
         * string is returned as it is. Custom texts are read through getExistingInstance, never
         * through a website ID.
         */
        public static String getGameMessage(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getGameMain();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_game_main);
        }

        /**
         * A custom "no" label for the game prompt wins. Otherwise the bundled game_pick_no string
         * is used.
         */
        public static String getGamePickNoText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getGamePickNo();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_game_pick_no);
        }

        /**
         * Mirror of getGamePickNoText for the "yes" answer.
         */
        public static String getGamePickYesText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getGamePickYes();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_game_pick_yes);
        }

        /**
         * Text for an empty GIF search result. The custom getGifNoResults value overrides the
         * bundled resource.
         */
        public static String gifsNoResults(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getGifNoResults();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_pickers_gif_no_results);
        }

        /**
         * Hint for the GIF search field. The custom getGifSearch value overrides the pickers
         * resource.
         */
        public static String gifsSearchHint(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getGifSearch();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_pickers_gif_search);
        }

        /**
         * Reads the custom getHelpdeskCurated value and pairs it with the header_helpdesk_curated
         * resource.
         */
        public static String getHelpdeskText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getHelpdeskCurated();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_helpdesk_curated);
        }

        /**
         * Uses the custom getHelpdeskResults value, paired with the header_helpdesk_results
         * resource rather than a resource named "empty".
         */
        public static String getHelpdeskEmptyText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getHelpdeskResults();
                if (status != null)
                {
                    return status;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_helpdesk_results);
        }

        /**
         * Label of the chat tab, taken from the custom getModeChat value when present.
         */
        public static String getChatTabText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String mode = customStrings.getModeChat();
                if (mode != null)
                {
                    return mode;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_mode_chat);
        }

        /**
         * Label of the helpdesk tab, taken from the custom getModeHelpdesk value when present.
         */
        public static String getHelpdeskTabText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String mode = customStrings.getModeHelpdesk();
                if (mode != null)
                {
                    return mode;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_mode_helpdesk);
        }

        /**
         * Header text for channels. The custom getChannels value overrides the bundled
         * header_channels string.
         */
        public static String getChannelsText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String action = customStrings.getChannels();
                if (action != null)
                {
                    return action;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_channels);
        }

        /**
         * Away status text, from the custom getStatusAway value or the ongoing_status_away
         * resource.
         */
        public static String getAwayStatus(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getStatusAway();
                if (status != null)
                {
                    return status;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_status_away);
        }

        /**
         * Online status text, from the custom getStatusOnline value or the ongoing_status_online
         * resource.
         */
        public static String getOnlineStatus(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getStatusOnline();
                if (status != null)
                {
                    return status;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_status_online);
        }

        /**
         * Text shown when a helpdesk search returns nothing. The custom getHelpdeskSearchEmpty
         * value wins.
         */
        public static String getSearchEmptyText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getHelpdeskSearchEmpty();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_helpdesk_search_empty);
        }

        /**
         * Placeholder for the helpdesk search field, from the custom getHelpdeskSearchField value
         * or the search_form_field resource.
         */
        public static String getSearchFormFieldText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String field = customStrings.getHelpdeskSearchField();
                if (field != null)
                {
                    return field;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_helpdesk_search_form_field);
        }

        /**
         * Tooltip for opening a helpdesk article, from the custom getHelpdeskOpenTooltip value or
         * the viewer_open_tooltip resource.
         */
        public static String getHelpdeskDetailOpen(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String tooltip = customStrings.getHelpdeskOpenTooltip();
                if (tooltip != null)
                {
                    return tooltip;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_helpdesk_viewer_open_tooltip);
        }

        /**
         * Text shown before any helpdesk search has been made. The custom
         * getHelpdeskSearchUnpopulated value wins.
         */
        public static String getSearchUnpopulatedText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getHelpdeskSearchUnpopulated();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_helpdesk_search_unpopulated);
        }

        /**
         * Main identity request message, from the custom getIdentityAsk value or the identity_ask
         * resource.
         */
        public static String getIdentityAskText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getIdentityAsk();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_ask);
        }

        /**
         * Email field label in the identity request. The custom getIdentityEmailField value
         * overrides the field_email resource.
         */
        public static String getIdentityAskEmailFieldText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String field = customStrings.getIdentityEmailField();
                if (field != null)
                {
                    return field;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_ask_field_email);
        }

        /**
         * Identity request text specific to email. The custom getIdentityAskEmail value is paired
         * with the identity_ask_email resource.
         */
        public static String getIdentityAskEmailText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getIdentityAskEmail();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_ask_email);
        }

        /**
         * Phone field label, from the custom getIdentityPhoneField value or the field_phone
         * resource.
         */
        public static String getIdentityAskPhoneFieldText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String field = customStrings.getIdentityPhoneField();
                if (field != null)
                {
                    return field;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_ask_field_phone);
        }

        /**
         * Identity request text specific to phone, from the custom getIdentityAskPhone value or
         * the identity_ask_phone resource.
         */
        public static String getIdentityAskPhoneText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getIdentityAskPhone();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_ask_phone);
        }

        /**
         * Main identity text, from the custom getIdentityMain value or the identity_main resource.
         */
        public static String getIdentityMainText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getIdentityMain();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_main);
        }

        /**
         * Choice label for giving an email, from the custom getIdentityPickEmail value or the
         * identity_pick_email resource.
         */
        public static String getIdentityPickEmailText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getIdentityPickEmail();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_pick_email);
        }

        /**
         * Choice label for giving a phone number, from the custom getIdentityPickPhone value or
         * the identity_pick_phone resource.
         */
        public static String getIdentityPickPhoneText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getIdentityPickPhone();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_identity_pick_phone);
        }

        /**
         * GIF tab label in the picker selector, from the custom getSelectorGifs value when
         * present.
         */
        public static String getGifsSelectorLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getSelectorGifs();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_pickers_selector_gifs);
        }

        /**
         * Smiley tab label in the picker selector, from the custom getSelectorSmileys value when
         * present.
         */
        public static String getSmileysSelectorLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getSelectorSmileys();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_pickers_selector_smileys);
        }

        /**
         * Website avatar tooltip with a number filled in. This overload takes an int, while the
         * String overload below fills in a website name.
         */
        public static String resolve(@NonNull Context context, int number)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String tooltip = customStrings.getWebsiteAvatarTooltip();
                if (tooltip != null)
                {
                    // replaceFirst treats "%1s" as a regex, which matches those three characters
                    // literally because none of them is special. Only the first occurrence is
                    // replaced. For example, a custom template "%1s operators" with number 3 gives
                    // "3 operators". Decimal digits and a minus sign contain no replacement
                    // metacharacters.
                    return tooltip.replaceFirst("%1s", Integer.toString(number));
                }
            }

            // The bundled string is filled in by getString's format arguments with the same
            // decimal text, so both paths insert identical digits.
            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_initial_avatar_website_tooltip, Integer.toString(number));
        }

        /**
         * Response time status. The duration is turned into readable text once and then inserted
         * into either the custom template or the bundled one.
         */
        public static String getResponseTimeStatus(@NonNull Context context, long duration)
        {
            // Lower-casing uses the default locale, so the inserted phrase follows the device
            // language's casing rules. It happens before either path, so both paths insert the
            // same text.
            String timeDelta = DateUtils.formatDuration(context, duration).toLowerCase(Locale.getDefault());
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getStatusMetrics();
                if (status != null)
                {
                    // Only the first "%1s" of the custom template is replaced, and any further
                    // placeholders stay as written.
                    return status.replaceFirst("%1s", timeDelta);
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_status_metrics, timeDelta);
        }

        public static String getLastAvailableStatus(@NonNull Context context, @NonNull Date date)
        {
            // As in getResponseTimeStatus, the relative time is lower-cased once, before either
            // path, so both paths insert identical text.
            String timeDelta = DateUtils.formatRelativeTime(context, date).toLowerCase(Locale.getDefault());
            CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getStatusLast();
                if (status != null)
                {
                    // Same single-replacement rule as getResponseTimeStatus, applied to the custom
                    // getStatusLast template.
                    return status.replaceFirst("%1s", timeDelta);
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_status_last, timeDelta);
        }

        /**
         * No placeholder is used here. The result is from, a space, the connecting word, a space,
         * then to. For example, from "Mon", word "to" and to "Fri" give "Mon to Fri".
         */
        public static String getOngoingFromText(@NonNull Context context, @NonNull String from, @NonNull String to)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getOngoingFrom();
                if (status != null)
                {
                    return from + " " + status + " " + to;
                }
            }

            // Without a custom word, the bundled ongoing_from string sits between the same two
            // values with the same spaces.
            return from + " " + context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_from) + " " + to;
        }

        /**
         * This overload fills in a website name, while the int overload above fills in a number.
         */
        public static String resolve(@NonNull Context context, @NonNull String websiteName)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String status = customStrings.getContinueChannel();
                if (status != null)
                {
                    // The name is inserted literally, not as a regex replacement
                    return status.replaceFirst("%1s", Matcher.quoteReplacement(websiteName));
                }
            }

            // The bundled string receives websiteName as a format argument, so no regex handling
            // applies on this path.
            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_channel_continue, websiteName);
        }

        /**
         * Uses the custom getEmailInvalid value, paired with the alerts_email_invalid resource.
         */
        public static String getBlacklistedAlert(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getEmailInvalid();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_email_invalid);
        }

        /**
         * The flag chooses between the online and away variants on both paths. If the chosen
         * custom value is null, the bundled string of the same variant is used even when the other
         * custom value is set.
         */
        public static String getSessionAlert(@NonNull Context context, boolean availability)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message;
                if (availability)
                {
                    message = customStrings.getWaitReplyOnline();
                }
                else
                {
                    message = customStrings.getWaitReplyAway();
                }
                if (message != null)
                {
                    return message;
                }
            }

            return (availability) ? context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_wait_reply_online) : context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_wait_reply_away);
        }

        /**
         * Retry prompt for a failed message, from the custom getMessageErrorRetry value or the
         * message_error_retry resource.
         */
        public static String getRetryErrorText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getMessageErrorRetry();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_error_retry);
        }

        /**
         * New-messages alert, from the custom getNewMessages value or the alerts_new_messages
         * resource.
         */
        public static String getNewMessagesAlert(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getNewMessages();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_new_messages);
        }

        /**
         * True selects the forced-email warning and false the default one, both for the custom
         * value and for the bundled fallback. A null custom value falls back within the same
         * variant.
         */
        public static String getContactAlert(@NonNull Context context, boolean availability)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message;
                if (availability)
                {
                    message = customStrings.getWarnReplyEmailForce();
                }
                else
                {
                    message = customStrings.getWarnReplyEmailDefault();
                }
                if (message != null)
                {
                    return message;
                }
            }

            return (availability) ? context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_warn_reply_email_force) : context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_warn_reply_email_default);
        }

        /**
         * Read receipt label, from the custom getMessageRead value or the message_info_read
         * resource.
         */
        public static String getReadInfoText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getMessageRead();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_info_read);
        }

        /**
         * Label for continuing by email, from the custom getContinueEmail value or the
         * channel_continue_email resource.
         */
        public static String getContinueEmailLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String integration = customStrings.getContinueEmail();
                if (integration != null)
                {
                    return integration;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_channel_continue_email);
        }

        /**
         * Same variant selection as getContactAlert, using the phone warning strings. True gives
         * the forced variant.
         */
        public static String getPhoneAlert(@NonNull Context context, boolean availability)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message;
                if (availability)
                {
                    message = customStrings.getWarnReplyPhoneForce();
                }
                else
                {
                    message = customStrings.getWarnReplyPhoneDefault();
                }
                if (message != null)
                {
                    return message;
                }
            }

            return (availability) ? context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_warn_reply_phone_force) : context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_alerts_warn_reply_phone_default);
        }

        /**
         * Uses the custom getOfflineFrozen value, paired with the offline_label_frozen resource.
         */
        public static String getOfflineDescription(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String label = customStrings.getOfflineFrozen();
                if (label != null)
                {
                    return label;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_offline_label_frozen);
        }

        /**
         * Label for continuing by phone, from the custom getContinuePhone value or the
         * channel_continue_phone resource.
         */
        public static String getContinuePhoneLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String integration = customStrings.getContinuePhone();
                if (integration != null)
                {
                    return integration;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_header_ongoing_channel_continue_phone);
        }

        /**
         * True picks the normal message hint and false the disabled hint, applied to the custom
         * values and to the resources alike.
         */
        public static String getFormFieldHint(@NonNull Context context, boolean availability)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message;
                if (availability)
                {
                    message = customStrings.getFormFieldMessage();
                }
                else
                {
                    message = customStrings.getFormFieldDisabled();
                }
                if (message != null)
                {
                    return message;
                }
            }

            return (availability) ? context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_field_message) : context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_field_disabled);
        }

        /**
         * Offline title, from the custom getOfflineMain value or the offline_main resource.
         */
        public static String getOfflineTitle(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getOfflineMain();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_offline_main);
        }

        /**
         * Uses the custom getHealthLink value, paired with the health_label_link resource.
         */
        public static String getDeadLink(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String label = customStrings.getHealthLink();
                if (label != null)
                {
                    return label;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_health_label_link);
        }

        /**
         * A custom getThemeText value wins. Otherwise the resource name depends on the stored text
         * theme, and the settings are read a second time for it.
         */
        public static String getOpenedText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getThemeText();
                if (message != null)
                {
                    return message;
                }
            }

            SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
            // The name is built as in getGreetingText. For example, a text theme "default" gives
            // "crisp_sdk_theme_text_default_chat". Without settings, "default" is used.
            String name = "crisp_sdk_theme_text_" + ((settings != null) ? settings.settings.textTheme : "default") + "_chat";
            // A result of 0 is treated as no resource for that text theme, so an unknown theme
            // value falls back to the bundled default chat text instead of failing in getString.
            int stringId = DensityUtils.getStringIdentifier(context, name);
            if (stringId == 0)
            {
                stringId = im.crisp.client.R.string.crisp_sdk_theme_text_default_chat;
            }
            return context.getString(stringId);
        }

        /**
         * Uses the custom getHealthMain value, paired with the health_main resource.
         */
        public static String getDeadStatus(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getHealthMain();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_health_main);
        }

        /**
         * Welcome text, optionally filled in with the website name. The name is read from the
         * settings before the custom check, so both paths can insert it.
         */
        public static String getGreetingText(@NonNull Context context)
        {
            SettingsEvent settings = DiskStore.getExistingInstance().getSettings();
            // Without settings the website is null, and neither path inserts a name.
            @Nullable String website = (settings != null) ? settings.website : null;

            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getThemeWelcome();
                if (message != null)
                {
                    // The website name is inserted literally, not as a regex replacement
                    return (website != null) ? message.replaceFirst("%1s", Matcher.quoteReplacement(website)) : message;
                }
            }

            // The name follows the stored welcomeMessage. For example, "default" gives
            // "crisp_sdk_theme_welcome_default_chat", and a missing SettingsEvent also uses
            // "default".
            String name = "crisp_sdk_theme_welcome_" + ((settings != null) ? settings.settings.welcomeMessage : "default") + "_chat";
            // A 0 identifier means no resource matches the welcome setting, so the bundled default
            // welcome text is used instead.
            int stringId = DensityUtils.getStringIdentifier(context, name);
            if (stringId == 0)
            {
                stringId = im.crisp.client.R.string.crisp_sdk_theme_welcome_default_chat;
            }
            // The name is passed as a format argument only when present. Without it, getString
            // returns the raw resource text without formatting.
            return (website != null) ? context.getString(stringId, website) : context.getString(stringId);
        }

        /**
         * Uses the custom getHealthUpdates value, paired with the health_label_updates resource.
         */
        public static String getDeadUpdates(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String label = customStrings.getHealthUpdates();
                if (label != null)
                {
                    return label;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_health_label_updates);
        }

        /**
         * Feedback request text, from the custom getFeedbackAsk value or the feedback_ask
         * resource.
         */
        public static String getFeedbackAskText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getFeedbackAsk();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_feedback_ask);
        }

        /**
         * Main feedback text, from the custom getFeedbackMain value or the feedback_main resource.
         */
        public static String getFeedbackMainText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getFeedbackMain();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_feedback_main);
        }

        /**
         * Label for skipping feedback, from the custom getFeedbackIgnore value or the
         * feedback_pick_ignore resource.
         */
        public static String getFeedbackIgnoreLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getFeedbackIgnore();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_feedback_pick_ignore);
        }

        /**
         * Label for choosing to rate, from the custom getFeedbackRate value or the
         * feedback_pick_rate resource.
         */
        public static String getFeedbackRateLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getFeedbackRate();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_feedback_pick_rate);
        }

        /**
         * Placeholder in the rating form, from the custom getRatePlaceholder value or the
         * rate_placeholder resource.
         */
        public static String getRatePlaceholder(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getRatePlaceholder();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_feedback_rate_placeholder);
        }

        /**
         * Submit button label of the rating form, from the custom getRateSubmit value or the
         * rate_submit resource.
         */
        public static String getRateSubmitLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getRateSubmit();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_feedback_rate_submit);
        }

        /**
         * Confirmation text after feedback is sent, from the custom getFeedbackSubmitted value or
         * the feedback_submitted resource.
         */
        public static String getFeedbackSubmittedText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getFeedbackSubmitted();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_feedback_submitted);
        }

        /**
         * Rating form title, from the custom getRateTitle value or the rate_title resource.
         */
        public static String getRateTitle(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String feedback = customStrings.getRateTitle();
                if (feedback != null)
                {
                    return feedback;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_feedback_rate_title);
        }

        /**
         * Generic attachment error, from the custom getAttachError value or the attach_alert_error
         * resource.
         */
        public static String getAttachAlertErrorText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getAttachError();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_attach_alert_error);
        }

        /**
         * Attachment quota alert, from the custom getAttachQuota value or the attach_alert_quota
         * resource.
         */
        public static String getAttachAlertQuotaText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getAttachQuota();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_attach_alert_quota);
        }

        /**
         * Attachment size alert, from the custom getAttachSize value or the attach_alert_size
         * resource.
         */
        public static String getAttachAlertSizeText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getAttachSize();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_attach_alert_size);
        }

        /**
         * Uses the custom getAttachPreparing value, paired with the attach_wait_preparing
         * resource.
         */
        public static String getUploadPendingText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getAttachPreparing();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_attach_wait_preparing);
        }

        /**
         * Tooltip of the attach button, from the custom getAttachTooltip value or the
         * attach_tooltip resource.
         */
        public static String getAttachTooltip(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getAttachTooltip();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_attach_tooltip);
        }

        /**
         * Uses the custom getAttachUploading value, paired with the attach_wait_uploading
         * resource.
         */
        public static String getUploadProgressText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getAttachUploading();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_attach_wait_uploading);
        }

        /**
         * Tooltip of the feedback button in the form, from the custom getFeedbackTooltip value or
         * the form_feedback_tooltip resource.
         */
        public static String getFormFeedbackTooltip(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getFeedbackTooltip();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_feedback_tooltip);
        }

        /**
         * Hint of the send field, from the custom getSendHint value or the form_send_hint
         * resource.
         */
        public static String getFormSendHint(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getSendHint();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_send_hint);
        }

        /**
         * Tooltip of the smiley button, from the custom getSmileyTooltip value or the
         * form_smiley_tooltip resource.
         */
        public static String getFormSmileyTooltip(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String form = customStrings.getSmileyTooltip();
                if (form != null)
                {
                    return form;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_form_smiley_tooltip);
        }

        /**
         * Game invitation text, from the custom getGameAsk value or the game_ask resource.
         */
        public static String getGameAskText(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String message = customStrings.getGameAsk();
                if (message != null)
                {
                    return message;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_message_text_game_ask);
        }

        /**
         * Label of the game stop control, from the custom getGameStop value or the
         * game_controls_stop resource.
         */
        public static String gameStopLabel(@NonNull Context context)
        {
            @Nullable CustomStrings customStrings = getCustomStrings();
            if (customStrings != null)
            {
                @Nullable String game = customStrings.getGameStop();
                if (game != null)
                {
                    return game;
                }
            }

            return context.getString(im.crisp.client.R.string.crisp_sdk_chat_chat_game_controls_stop);
        }
    }
}

/*
 * Builds bro-type display assets: an upper-case title whose "BRO" part gets a different font, and
 * drawable ids resolved by name from a type prefix plus a skin color, both read from string-array
 * resources. getTypeImageRes picks the prefix by type id, getTypeImages builds one image per
 * prefix through getBroTypeImage, and matchTypes compares two types by id.
 */
package com.cytelio.thebroapp.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.deomainModel.BroTypeImage;
import com.cytelio.thebroapp.deomainModel.TypeModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BroTypeHelper {

    /**
     * A null type falls back to the default name string. Example: "Big bro" becomes "BIG BRO",
     * with the bold span over all seven characters and the medium span over indices 4 to 7. A name
     * without BRO, or an empty one, is returned unstyled.
     */
    public static SpannableString getBroTypeTitle(Context context, TypeModel typeModel) {
        String name = "";
        if (typeModel != null) {
            name = typeModel.getName();
        } else {
            name = context.getResources().getString(R.string.bro_type_name_default);
        }
        SpannableString broTypeTitle = null;
        if (!TextUtils.isEmpty(name)) {
            String nameUpper = name.toUpperCase();
            if (nameUpper.contains("BRO")) {
                broTypeTitle = new SpannableString(nameUpper);
                int bIndex = nameUpper.indexOf("BRO");
                // The bold span covers the whole title first, and the medium span then overlays
                // only the first occurrence of BRO.
                broTypeTitle.setSpan(
                        new CustomTypefaceSpan(
                                "",
                                FontHelper.getVitesseBold()
                        ),
                        0,
                        nameUpper.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
                broTypeTitle.setSpan(
                    new CustomTypefaceSpan(
                        "",
                        FontHelper.getVitesseMedium()
                    ),
                    bIndex,
                    bIndex + 3,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }
        if (broTypeTitle == null) {
            broTypeTitle = new SpannableString(name);
        }
        return broTypeTitle;
    }

    /**
     * Type ids are treated as 1-based, so id 1 reads prefix index 0. A null type uses the entry at
     * index 5, and an empty skin color uses the first skin color. The drawable name is "brotype_"
     * plus prefix plus color, and getIdentifier returns 0 when no such drawable exists.
     */
    public static int getTypeImageRes(Context context, String skinColor, TypeModel typeModel) {
        String[] typesPrefix = context.getResources().getStringArray(R.array.bro_type_prefix);
        String[] skinColors = context.getResources().getStringArray(R.array.skin_colors);

        String imageName = String.format(
            "brotype_%s",
            typesPrefix[(typeModel == null) ? 5 : typeModel.getId() - 1] + (TextUtils.isEmpty(
                skinColor
            ) ? skinColors[0] : skinColor)
        );
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static List<BroTypeImage> getTypeImages(Context context, @Nullable String skinColor) {
        String[] typesPrefix = context.getResources().getStringArray(R.array.bro_type_prefix);
        String[] skinColors = context.getResources().getStringArray(R.array.skin_colors);
        // With no skin color given, each image draws its own random color, so images in one list
        // may differ in color.
        boolean needSelectSkinColor = TextUtils.isEmpty(skinColor);
        List<BroTypeImage> images = new ArrayList<>(typesPrefix.length);
        for (String item : typesPrefix) {
            images.add(
                getBroTypeImage(
                    context,
                    item,
                    needSelectSkinColor ? skinColors[new Random().nextInt(skinColors.length)] : skinColor
                )
            );
        }

        return images;
    }

    /**
     * Returns the skin color alongside the id, so callers know which color each randomly colored
     * image used.
     */
    private static BroTypeImage getBroTypeImage(Context context, String typePrefix, String skinColor) {
        String imageName = String.format("brotype_%s", typePrefix + skinColor);
        int imageId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());

        return new BroTypeImage(skinColor, imageId);
    }

    /**
     * False whenever either side is null, including when both are null.
     */
    public static boolean matchTypes(@Nullable TypeModel first, @Nullable TypeModel second) {
        return first != null && second != null && first.getId() == second.getId();
    }
}

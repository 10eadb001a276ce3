/*
 * Keeps the last list as an unmodifiable copy in a volatile field. Readers get a whole snapshot,
 * later changes to the caller's list do not show, and null becomes an empty list, so getMaterials
 * never returns null.
 */
package com.ss.union.gamecommon.data;

import com.ss.union.gamecommon.promotion.CrossPromotionMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The cross-promotion materials the server last sent.
 */
public class MaterialRepository {
    private static volatile List<CrossPromotionMaterial> materials = Collections.emptyList();

    public static void save(List<CrossPromotionMaterial> list) {
        materials = list == null ? Collections.<CrossPromotionMaterial>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(list));
    }

    public static List<CrossPromotionMaterial> getMaterials() {
        return materials;
    }
}

/*
 * Wraps any model object with a sort key for alphabet-indexed lists. create derives the key from
 * the name through ChineseCharacterUtility.getSelling, upper-cases and trims it, and takes its
 * first upper-case letter as the group letter, or '#'. sort orders entries in place by that key
 * and then by the original name. calcuate flags the first entry of each run of equal letters, so
 * groups are only marked correctly once the collection has been sorted.
 */
package com.syviro.ivg.utils.pinyin;

import com.syviro.ivg.utils.VerifyUtils;

import java.util.Collection;
import java.util.List;

/**
 * 类说明：排序模版类
 */
public class AlphaSortModel {
    public Object model;
    /**
     * Upper-case first letter of alphaString, or '#' when that is missing or not upper case.
     */
    public char alpha;
    /**
     * Key that sort compares; create stores it trimmed and upper-cased.
     */
    public String alphaString;
    public String orignalName;
    public boolean isFirstItemOfAlpha;

    /**
     * 排序。
     */
    public static void sort(AlphaSortModel[] list) {
        // In-place selection sort: each pass finds the smallest remaining key and swaps it to
        // position i. It is O(n²) and not stable, and here a null orignalName throws when two keys
        // tie.
        int i, j, min;
        int len = list.length;
        AlphaSortModel tmp;
        for (i = 0; i < len - 1; i++) {
            min = i;

            for (j = i + 1; j < len; j++) {
                int cR = list[j].alphaString.compareTo(list[min].alphaString);
                //如果拼音相同，按照汉字排
                if (cR < 0 || cR == 0 && list[j].orignalName.compareTo(list[min].orignalName) < 0) {
                    min = j;
                }
            }
            if (min != i) {//找到一个排序位置
                tmp = list[i];
                list[i] = list[min];
                list[min] = tmp;
            }
        }
    }

    /**
     * 排序。
     *
     * @param list 实参
     */
    public static void sort(List<AlphaSortModel> list) {
        // Same selection sort as the array form, but a null orignalName counts as "" when keys
        // tie, and it swaps through set calls on the list.
        int i, j, min;
        int len = list.size();
        AlphaSortModel tmp;
        for (i = 0; i < len - 1; i++) {
            min = i;

            for (j = i + 1; j < len; j++) {

                int cR = list.get(j).alphaString.compareTo(list.get(min).alphaString);
                //如果拼音相同，按照汉字排
                if (cR < 0 || cR == 0 && (list.get(j).orignalName == null ? "" : list.get(j).orignalName)
                        .compareTo(list.get(min).orignalName == null ? "" : list.get(min).orignalName) < 0) {
                    min = j;
                }
            }
            if (min != i) {//找到一个排序位置
                tmp = list.get(i);
                list.set(i, list.get(min));
                list.set(min, tmp);
            }
        }
    }

    /**
     * 如果第一个不同，则计算位置，
     */
    public static void calcuate(Collection<AlphaSortModel> list) {
        // The first element is always flagged through isFirst, so the '#' start value never
        // decides its flag; for the letters A, A, B the flags are true, false, true.
        char last = '#';
        boolean isFirst = true;
        for (AlphaSortModel a : list) {
            if (isFirst) {
                a.isFirstItemOfAlpha = true;
                isFirst = false;
            } else if (last != a.alpha) {
                a.isFirstItemOfAlpha = true;
            } else {
                a.isFirstItemOfAlpha = false;
            }
            last = a.alpha;
        }
    }

    /**
     * Builds a sort model from the name's pinyin; alpha is its upper-case first letter or '#'.
     */
    public static AlphaSortModel create(String name, Object model) {
        String itemName = name;
        // A null or empty name skips the pinyin step and ends with alphaString "" and alpha '#'.
        if (!VerifyUtils.isNullOrEmpty(name))
            itemName = ChineseCharacterUtility.getSelling(name);
        AlphaSortModel sortModel = new AlphaSortModel();
        sortModel.alphaString = itemName;
        sortModel.model = model;
        sortModel.alpha = '#';
        sortModel.orignalName = name;
        if (!VerifyUtils.isNullOrEmpty(itemName)) {
            itemName = itemName.trim().toUpperCase();
            if (!VerifyUtils.isNullOrEmpty(itemName)) {
                sortModel.alpha = itemName.charAt(0);
                // A first character that is not upper case after upper-casing, such as '1' in
                // "1abc", puts the entry under '#'.
                if (!Character.isUpperCase(sortModel.alpha))
                    sortModel.alpha = '#';
            }
        } else {
            itemName = "";
        }
        // Overwrites the key set earlier with the trimmed, upper-cased form, which is the value
        // sort compares.
        sortModel.alphaString = itemName;
        return sortModel;
    }
}

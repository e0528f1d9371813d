/*
 * Orders areas by header string and, when two headers are equal, by Chinese-locale collation of
 * f_name; 0 is returned only when both match. A null header or name throws.
 */
package com.syviro.ivg.utils.pinyin;

import com.syviro.ivg.domain.Area;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class AreaPinyinComparator implements Comparator<Area> {
    public AreaPinyinComparator() {
    }

    @Override
    public int compare(Area o1, Area o2) {
        int flag = 0;
        if (o1.getHeader().compareTo(o2.getHeader()) == 0) {
            // Created only on header ties. Its Chinese-locale rules order the names, not their raw
            // char codes.
            Collator myCollator = Collator.getInstance(Locale.CHINA);
            if (myCollator.compare(o1.getF_name(), o2.getF_name()) < 0) {
                flag = -1;
            } else if (myCollator.compare(o1.getF_name(), o2.getF_name()) > 0) {
                flag = 1;
            }
        } else {
            flag = o1.getHeader().compareTo(o2.getHeader());
        }

        return flag;
    }
}

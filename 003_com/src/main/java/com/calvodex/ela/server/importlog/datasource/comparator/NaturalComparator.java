package com.calvodex.ela.server.importlog.datasource.comparator;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders file names the way people read them: runs of digits by their value ("log2" before
 * "log10"), the rest by the locale's collation.
 */
public class NaturalComparator implements Comparator<String> {

    private final Collator collator;

    public NaturalComparator(Locale locale) {
        this.collator = Collator.getInstance(locale == null ? Locale.getDefault() : locale);
    }

    @Override
    public int compare(String a, String b) {
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            if (Character.isDigit(a.charAt(i)) && Character.isDigit(b.charAt(j))) {
                int si = i;
                int sj = j;
                while (i < a.length() && Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && Character.isDigit(b.charAt(j))) {
                    j++;
                }
                String na = a.substring(si, i).replaceFirst("^0+(?=.)", "");
                String nb = b.substring(sj, j).replaceFirst("^0+(?=.)", "");
                int cmp = na.length() != nb.length() ? Integer.compare(na.length(), nb.length()) : na.compareTo(nb);
                if (cmp != 0) {
                    return cmp;
                }
            } else {
                int si = i;
                int sj = j;
                while (i < a.length() && !Character.isDigit(a.charAt(i))) {
                    i++;
                }
                while (j < b.length() && !Character.isDigit(b.charAt(j))) {
                    j++;
                }
                int cmp = collator.compare(a.substring(si, i), b.substring(sj, j));
                if (cmp != 0) {
                    return cmp;
                }
            }
        }
        return Integer.compare(a.length() - i, b.length() - j);
    }
}

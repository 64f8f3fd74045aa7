/*
 * Parses the whole stream once in the constructor, filling the country list and the letter index
 * in the same pass, and closes the stream whether parsing works or not. getCountryName builds a
 * fresh parser over its own stream and scans the countries in file order, returning the first name
 * whose code matches.
 */
package com.wellara.gamestreaming.common.util;

import android.util.Xml;

import com.wellara.gamestreaming.entity.location.CountryInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * Reads an area-code asset (assets/areacode_cn.xml, areacode_en.xml): one
 * {@code <country name="" code="" pname="" short=""/>} per country, code without "+".
 * Groups the countries by the upper-cased first letter of short, letters sorted.
 */
public class AreaCodeParser {
    /**
     * Holds each distinct first letter once, one per key of countriesByLetter, and is sorted only
     * after the whole document has been read.
     */
    public final ArrayList<String> letters = new ArrayList<>();
    public final HashMap<String, ArrayList<CountryInfo>> countriesByLetter = new HashMap<>();
    private final ArrayList<CountryInfo> countries = new ArrayList<>();

    public AreaCodeParser(InputStream in) {
        // A null stream leaves all three collections empty, so getCountryName then returns null.
        if (in == null) {
            return;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only country start tags count; text, end tags and other elements are passed
                // over.
                if (type != XmlPullParser.START_TAG || !"country".equals(parser.getName())) {
                    continue;
                }
                CountryInfo info = new CountryInfo();
                info.name = parser.getAttributeValue(null, "name");
                info.codeName = parser.getAttributeValue(null, "code");
                info.pName = parser.getAttributeValue(null, "pname");
                info.shortName = parser.getAttributeValue(null, "short");
                countries.add(info);
                // A missing or empty short attribute throws here, and the catch ends the parse.
                // The country has already been added to countries but not to the letter index.
                String letter = info.shortName.substring(0, 1).toUpperCase(Locale.ENGLISH);
                // The first country of a letter adds that letter once; later countries only join
                // its list, in file order.
                if (!countriesByLetter.containsKey(letter)) {
                    countriesByLetter.put(letter, new ArrayList<CountryInfo>());
                    letters.add(letter);
                }
                countriesByLetter.get(letter).add(info);
            }
            Collections.sort(letters);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The name of the country with this area code ("+" optional), or null. */
    public static String getCountryName(InputStream in, String areaCode) {
        // "+86" and "86" both become "86", matching the asset's codes, which carry no "+".
        String code = areaCode == null ? "" : areaCode.replace("+", "");
        for (CountryInfo info : new AreaCodeParser(in).countries) {
            if (code.equals(info.codeName)) {
                return info.name;
            }
        }
        return null;
    }
}

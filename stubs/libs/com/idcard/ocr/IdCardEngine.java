package com.idcard.ocr;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ID-card OCR engine, an outside service that cannot be had here. It does not
 * look at the image: the card's fields are read from a text file beside the photo, named like the
 * photo plus ".txt" (e.g. id_card.jpg.txt), UTF-8, one "key=value" per line.
 * Front side keys: name, sex, nation, birthday (yyyyMMdd), address, idNumber.
 * Back side keys: startDate (yyyyMMdd), endDate (yyyyMMdd), issuingAuthority.
 * Without the file, or with a key of the side missing, recognition fails.
 */
public class IdCardEngine {

    public static final String[] FRONT_KEYS = {"name", "sex", "nation", "birthday", "address", "idNumber"};
    public static final String[] BACK_KEYS = {"startDate", "endDate", "issuingAuthority"};

    /**
     * The real engine loads its models here; the stand-in has nothing to load.
     */
    public static void init(Context context) {
    }

    public static void release(Context context) {
    }

    /**
     * The fields of the given side keyed as above, or null when the card could not be read.
     */
    public static Map<String, String> recognize(File image, boolean front) {
        File textFile = new File(image.getPath() + ".txt");
        Map<String, String> fields = new HashMap<>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(textFile), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    int index = line.indexOf('=');
                    if (index > 0) {
                        fields.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
        for (String key : front ? FRONT_KEYS : BACK_KEYS) {
            if (!fields.containsKey(key)) {
                return null;
            }
        }
        return fields;
    }
}

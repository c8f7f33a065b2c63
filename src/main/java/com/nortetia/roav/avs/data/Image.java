package com.nortetia.roav.avs.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Image shown in render templates, with several sized sources.
 */
public final class Image implements Serializable {



    public String contentDescription;

    public ArrayList<Source> sources;

    public static class Source implements Serializable {



        public long heightPixels;

        public String darkBackgroundUrl;

        public String url;

        public long widthPixels;

        public String size;
    }
}

package com.nortetia.roav.downloader;

/**
 * What to download: the url, the directory and file name it is saved as, and how many parts
 * ("splitter") are fetched at once when the server accepts byte ranges.
 */
public class LoaderInfo {

    private final String url;
    private final String dir;
    private final String name;
    private final int splitter;

    private LoaderInfo(Builder builder) {
        url = builder.url;
        dir = builder.dir;
        name = builder.name;
        splitter = builder.splitter;
    }

    public String getUrl() {
        return url;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public int getSplitter() {
        return splitter;
    }

    /**
     * Builds a LoaderInfo; the splitter defaults to one part and is never less than one.
     */
    public static class Builder {

        private String url;
        private String dir;
        private String name;
        private int splitter = 1;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder splitter(int splitter) {
            this.splitter = Math.max(1, splitter);
            return this;
        }

        public LoaderInfo build() {
            return new LoaderInfo(this);
        }
    }
}

// Stand-in for the ImageSelector library (com.yancy.imageselector), which no registry serves:
// how the selector looks and how many images it returns.
package com.yancy.imageselector;

import java.io.Serializable;

public class ImageConfig implements Serializable {

    final ImageLoader loader;
    /**
     * The selector screen never reads titleTextColor, so the title text keeps its default colour,
     * unlike the library, which colours its title with it.
     */
    final int toolBarColor, titleBgColor, submitTextColor, titleTextColor, maxSize;

    private ImageConfig(Builder b) {
        loader = b.loader;
        toolBarColor = b.toolBarColor;
        titleBgColor = b.titleBgColor;
        submitTextColor = b.submitTextColor;
        titleTextColor = b.titleTextColor;
        maxSize = b.maxSize;
    }

    public static class Builder {
        private final ImageLoader loader;
        private int toolBarColor, titleBgColor, submitTextColor, titleTextColor;
        private int maxSize = 9;

        public Builder(ImageLoader loader) {
            this.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            toolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            submitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            titleTextColor = color;
            return this;
        }

        public Builder mutiSelectMaxSize(int max) {
            maxSize = max;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}

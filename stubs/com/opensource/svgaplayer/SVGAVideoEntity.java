// Stand-in for SVGAPlayer: a parsed animation (its size, frame rate and number of frames).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final int width;
    private final int height;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(int width, int height, int fps, int frames) {
        this.width = width;
        this.height = height;
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}

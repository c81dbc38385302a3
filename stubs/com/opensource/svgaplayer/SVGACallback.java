// Stand-in for SVGAPlayer: told of an SVGAImageView's playback.
package com.opensource.svgaplayer;

public interface SVGACallback {

    void onPause();

    void onFinished();

    void onStep(int frame, double percentage);
}

package com.sylevo.cp365.caibodata;

/** Answer of getAnchorVoice: a user's spoken introduction. */
public class AnchorVoiceData extends BaseStatus {
    /**
     * Stays null unless the answer sets it; check before reading voice_url.
     */
    private AnchorMap anchor_map;

    public AnchorMap getAnchor_map() {
        return anchor_map;
    }

    public static class AnchorMap {
        private String voice_url;
        /** "1": approved, may be played. */
        private String status;
        /** Its length, as 12". */
        private String voice_time;

        public String getVoice_url() {
            return voice_url;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Display text, not a number; parse it before any arithmetic.
         */
        public String getVoice_time() {
            return voice_time;
        }
    }
}

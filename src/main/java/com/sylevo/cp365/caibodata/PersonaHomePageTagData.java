package com.sylevo.cp365.caibodata;

import java.util.List;

/** Answer of getPersonalTags: the tags others gave a user, with how often and their colour. */
public class PersonaHomePageTagData extends BaseStatus {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String label_name;
        /**
         * How many times the tag was given, as a string.
         */
        private String label_sum;
        /**
         * The tag's colour, in the form the server sends it.
         */
        private String label_color;

        public String getLabel_name() {
            return label_name;
        }

        public String getLabel_sum() {
            return label_sum;
        }

        public String getLabel_color() {
            return label_color;
        }
    }
}

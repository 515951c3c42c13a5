/*
 * Model of a parsed one-line preview: understood holds a title and a date block with start/end
 * pairs and display text. Each toString nests its children's toString inside braces.
 */
package com.zenvonia.models.response.oneliner;

import java.util.List;

public class Preview {

    public Understood understood;

    public static class Understood {
        public String title;
        public OneLinerDate date;

        @Override
        public String toString() {
            // Throws NullPointerException when date is null, because toString is called on it.
            return "{\n" +
                    "title: " + title + ",\n" +
                    "date: {\n" + date.toString() + "\n}\n" +
                    "}";
        }
    }

    public static class OneLinerDate {
        public List<OneLinerSingleDate> dates;
        public String displayText;

        @Override
        public String toString() {
            // A null dates list likewise throws here.
            return "{\ndisplayText: " + displayText + ",\n" +
                    "dates: " + dates.toString() + "\n" +
                    "}";
        }
    }

    public static class OneLinerSingleDate {
        public String start;
        public String end;

        @Override
        public String toString() {
            return "{\n" +
                    "start: " + start + ",\n" +
                    "end: " + end + "\n" +
                    "}";
        }
    }

    @Override
    public String toString() {
        // A null understood throws NullPointerException.
        return "{\nunderstood: " + understood.toString() + "\n}";
    }
}

/*
 * Holds a list of suggestions, each with a type, display text and dates.
 */
package com.zenvonia.models.response.oneliner;

import java.util.List;

/**
 *  Wrapper for list of one line response suggestions
 */
public class Suggestions {

    public List<Suggestion> suggestions;

    public static class Suggestion {
        public String displayText;
        public SuggestionType type;
        public List<String> dates;

        public Suggestion(){
        }

        public Suggestion(SuggestionType type, String displayText) {
            this.type = type;
            this.displayText = displayText;
        }

        @Override
        public int hashCode() {
            // Mixes only type and displayText, the same fields equals compares, so equal
            // suggestions hash alike.
            return (type != null ? type.hashCode() : 0 ) * 31 + (displayText != null ? displayText.hashCode() : 0);
        }

        @Override
        public boolean equals(Object o) {
            if(o instanceof Suggestion) {
                Suggestion suggestion = (Suggestion)o;
                // Equal only when the other's text and type are both non-null and match this
                // one's; dates are ignored.
                if(suggestion.displayText != null && suggestion.type != null
                        && suggestion.displayText.equals(this.displayText)
                        && suggestion.type.equals(this.type)) {
                    return true;
                }
                return false;
            } else {
                // o is not a Suggestion here, so Object's identity check returns false.
                return super.equals(o);
            }
        }
    }
}

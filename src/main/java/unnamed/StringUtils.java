/*
 * Text helpers for initials, joining, and fitting text into a pixel width measured by a Paint.
 * getInitials builds on splitWords. wrapTextToLines and wrapWordsToList both run the recursive
 * layoutWrappedLines, which keeps its lines in one list shared by every nested call, and
 * wrapTextToLines then joins the result with joinList. wrapTextToLines lowers the text size of the
 * Paint it is given, and the Paint keeps the smaller size after the call. Widths use the same
 * units as Paint.measureText, and a width of 0 turns wrapping and ellipsizing off.
 */
package unnamed;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StringUtils {

	/**
	 * Whitespace-only counts as blank: "  " gives true here but false from isEmpty, since trim
	 * drops every character up to the space.
	 */
	public static boolean isBlank(CharSequence cs) {
		return cs == null || cs.toString().trim().isEmpty();
	}

	public static boolean isEmpty(CharSequence cs) {
		return TextUtils.isEmpty(cs);
	}
	
	/**
	 * "ada king lovelace" gives "AL". A single word gives one letter, and blank input gives "".
	 */
	public static String getInitials(String name) {
		String initials = "";
		if (!isBlank(name)) {
			// Trimming first makes the first and last words non-empty, so charAt(0) cannot fail;
			// inner runs of spaces only add empty middle words, which are never read.
			String[] words = splitWords(name.trim());
			if (words.length > 0) {
				initials += words[0].charAt(0);
				if (words.length > 1) {
					initials += words[words.length - 1].charAt(0);
				}
				initials = initials.toUpperCase();
			}
		}
		return initials;
	}
	
	public static String[] splitWords(String s) {
		// Splits on single spaces only: "a  b" gives ["a", "", "b"], String.split drops trailing
		// empty strings, and tabs or line breaks stay inside words.
		return s.split(" ");
	}
	
	public static String join(String delimiter, String... strings) {
		// Every element is joined; an empty array gives "".
		return joinRange(delimiter, 0, strings.length, strings);
	}
	
	/**
	 * nStrings is a count: joinRange(",", 1, 2, "a", "b", "c") gives "b,c".
	 */
	public static String joinRange(String delimiter, int offset, int nStrings, String... strings) {
		StringBuilder result = new StringBuilder();
		// offset + nStrings must not exceed strings.length, or ArrayIndexOutOfBoundsException is
		// thrown; a count of 0 gives "".
		for (int i=offset; i<offset+nStrings; i++) {
			// The delimiter goes before every piece but the first, so none trails.
			if (i > offset) {
				result.append(delimiter);
			}
			result.append(strings[i]);
		}
		return result.toString();
	}
	
	/**
	 * ["a", "b", "c"] with ",", "and" and spacing on gives "a, b and c". A single item has no
	 * separator, and an empty list gives "".
	 */
	public static String joinWithConjunction(String delimiter, String conjunction, boolean whiteSpaceAroundConjunction, List<String> listLines) {
		StringBuilder result = new StringBuilder();
		for (int i=0; i<listLines.size(); i++) {
			result.append(listLines.get(i));
			// For n items, those before index n-2 get the delimiter, index n-2 gets the
			// conjunction and the last gets nothing, so two items give just "a and b".
			if (i < listLines.size()-2) {
				// Without spacing, the delimiter and conjunction are appended exactly as given:
				// ["a", "b", "c"] with ",", "and" and false gives "a,bandc".
				result.append((whiteSpaceAroundConjunction) ? (delimiter + " ") : delimiter);
			} else if (i == listLines.size()-2) {
				result.append((whiteSpaceAroundConjunction) ? (" " + conjunction + " ") : conjunction);
			}
		}
		return result.toString();
	}

	/**
	 * Wrap text to lines. If wrapped line count is greater than maxLines, the
	 * text is wrapped with an (in this usage case) incrementally lower font
	 * size.
	 */
	public static String wrapTextToLines(Paint paint, int maxWidth, int maxLines, String[] words) {
		List<String> wrappedLines = layoutWrappedLines(paint, maxWidth, words, 0, new ArrayList<List<String>>());
		String resultText = null;
		// With too many lines, the text size drops by one and the layout starts over from a new
		// list. The lower size stays on the paint. maxWidth 0 is excluded because layout then
		// gives one line per word whatever the size, so shrinking could never lower the count.
		if (wrappedLines.size() > maxLines && maxWidth != 0) {
			paint.setTextSize(paint.getTextSize() - 1);
			resultText = wrapTextToLines(paint, maxWidth, maxLines, words);
		} else {
			// joinList takes an end index, here the size, so every line is joined with "\n".
			resultText = joinList(wrappedLines, 0, wrappedLines.size(), "\n");
		}
		return resultText;
	}

	/**
	 * Words are joined with "" on each line, so each word carries its own trailing space. The
	 * lines list grows across the recursion, one call per word or retry. With maxWidth 0 no
	 * wrapping happens and every word becomes its own line.
	 */
	private static List<String> layoutWrappedLines(Paint paint, int maxWidth, String[] words, int wordPos, List<List<String>> lines) {
		List<String> result;
		if (maxWidth == 0) {
			// A fixed-size list view backed by words, one entry per word, with nothing measured.
			result = Arrays.asList(words);
		} else {
			// The first call starts with an empty list; seeding one empty line gives the lookup of
			// the last line below something to fill.
			if (lines.size() == 0) {
				lines.add(new ArrayList<String>());
			}
			// All words are placed, so each line's words are concatenated as they stand. A nested
			// call for URL pieces or letters also reaches this point and builds a list its caller
			// discards; only the shared lines list carries the work forward.
			if (wordPos == words.length) {
				result = new ArrayList<String>(lines.size());
				for (int i = 0; i < lines.size(); i++) {
					List<String> line = lines.get(i);
					result.add(join("", line.toArray(new String[line.size()])));
				}
			} else {
				String currentWord = words[wordPos];
				List<String> currentLine = lines.get(lines.size() - 1);
				// Sized to the current line so toArray fills it in place; its length also tells
				// whether the line is still empty.
				String[] lineWords = new String[currentLine.size()];
				// A word that is exactly "\n" only starts a new line; a trailing "\n" leaves an
				// empty last line, which joins to "".
				if (currentWord.equals("\n")) {
					lines.add(new ArrayList<String>());
					result = layoutWrappedLines(paint, maxWidth, words, wordPos + 1, lines);
				} else if (android.util.Patterns.WEB_URL.matcher(currentWord).matches()) {
					// A URL is split after "//" and before , ; . ! ? & / = # - so it can break at
					// those points. The pieces are appended straight into lines and the return
					// value is ignored.
					layoutWrappedLines(paint, maxWidth, currentWord.split("(?<=//)|(?=[,;.!?&/=#\\-])"), 0, lines);
					result = layoutWrappedLines(paint, maxWidth, words, wordPos + 1, lines);
				} else {
					float requiredTextWidthOfCurrentLine; 
					if (lineWords.length > 0) {
						String currentLineText = join("", currentLine.toArray(lineWords));
						// The trailing space is trimmed for measuring, so it never forces a break.
						requiredTextWidthOfCurrentLine = paint.measureText(currentLineText + currentWord.trim());
					} else {
						// On an empty line the word is measured with its trailing space, unlike
						// the trimmed measure used on a non-empty line.
						float currentWordWidth = paint.measureText(currentWord);
						if(currentWordWidth > maxWidth) {
							// this word does not fit into an empty line. Split it into letters
							layoutWrappedLines(paint, maxWidth, currentWord.split("(?!^)"), 0, lines);
							result = layoutWrappedLines(paint, maxWidth, words, wordPos + 1, lines);
							// The early return skips the fit check below: the letters are already
							// in lines, and wordPos + 1 continues after them.
							return result; 
						} else {
							requiredTextWidthOfCurrentLine = currentWordWidth;
						}
					}
					// Example with maxWidth 100: the line holds "one " and "two ", and adding
					// "three" makes "one two three" measure 120, so the else branch runs.
					if (requiredTextWidthOfCurrentLine <= maxWidth) {
						currentLine.add(currentWord);
						result = layoutWrappedLines(paint, maxWidth, words, wordPos + 1, lines);
					} else {
						// The line's last word loses its trailing space, so "two " becomes "two"
						// and the line ends as "one two". wordPos is not advanced, so "three" is
						// tried again on the new empty line and measured alone.
						String lastWord = currentLine.get(currentLine.size() - 1);
						currentLine.set(currentLine.size() - 1, lastWord.trim());
						lines.add(new ArrayList<String>());
						result = layoutWrappedLines(paint, maxWidth, words, wordPos, lines);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Same layout as wrapTextToLines but with no line limit: the paint is left as it is and any
	 * number of lines can come back.
	 */
	public static List<String> wrapWordsToList(Paint paint, int maxWidth, String[] words) {
		return layoutWrappedLines(paint, maxWidth, words, 0, new ArrayList<List<String>>());
	}
	
	/**
	 * Unlike joinRange, nLines is the exclusive end index, not a count.
	 */
	public static String joinList(List<String> listLines, int offset, int nLines, String separator) {
		StringBuilder result = new StringBuilder();
		// offset at or past nLines gives ""; nLines past listLines.size() throws
		// IndexOutOfBoundsException.
		for (int i = offset; i < nLines; i++) {
			result.append(listLines.get(i));
			if(i != nLines - 1) {
				result.append(separator);
			}
		}
		return result.toString();
	}

	public static String ellipsizeText(TextPaint paint, int maxWidth, String text) {
		// Null and empty both give "", so the result is never null.
		if (TextUtils.isEmpty(text)) {
			text = "";
		} else if (maxWidth != 0) {
			text = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END).toString();
		}
		return text;
	}

	/**
	 * A text 650 wide in a width of 300 needs ceil(2.17) = 3 lines.
	 */
	public static int countLinesNeeded(Paint paint, String text, int width) {
		// Empty text measures 0 and gives 0 lines. With width 0 the float division gives Infinity,
		// which the cast turns into Integer.MAX_VALUE, or NaN, cast to 0, when the text also
		// measures 0.
		return (int)Math.ceil(paint.measureText(text) / width);
	}
}

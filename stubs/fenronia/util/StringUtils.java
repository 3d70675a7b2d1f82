/*
 * Stand-in for fenronia.util.StringUtils of the maker's utility library, which cannot be had here.
 * It holds only the members that this project calls.
 */
package fenronia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class StringUtils
{
  private StringUtils()
  {}

  /** Tells whether s starts with prefix, ignoring case. */
  public static boolean startsWithIgnoreCase(final String s, final String prefix)
  {
    return s.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  /** Returns the index of the first match of sub in s, ignoring case, or -1. */
  public static int indexOfIgnoreCase(final String s, final String sub)
  {
    for (int i = 0; i + sub.length() <= s.length(); i++) {
      if (s.regionMatches(true, i, sub, 0, sub.length())) return i;
    }
    return -1;
  }

  /** Tells whether every character of s is a letter. */
  public static boolean containsOnlyLetters(final String s)
  {
    return s.chars().allMatch(Character::isLetter);
  }

  /** Returns the stack trace of t as printed by printStackTrace. */
  public static String valueOf(final Throwable t)
  {
    final StringWriter out = new StringWriter();
    t.printStackTrace(new PrintWriter(out));
    return out.toString();
  }
}

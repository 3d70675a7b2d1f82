package fenronia.security.classification;

import java.util.ArrayList;
import java.util.List;

/**
 * Tools to help analyze the text contents of documentation to see if it is
 * portion marked properly and its implied classification.<br>
 * <br>
 *
 * This snippet of code will parse a string and find the portion-based
 * classification of the text:<br>
 * <br>
 * <br>
 *
 * <code>
 * try {
 *    Classification c = PortionMarkingChecker.getClassification(text);
 * } catch (ClassificationException ce) {
 *    // Handle error
 * }
 * </code> <br>
 * <br>
 *
 * If there is a parsing error or the text denotes an invalid classification,
 * then an exception will be thrown with reasons as to why. Note that you may
 * want to pre and/or post process the error message for improved clarity to the
 * end-user. Also, this fuction will throw an exception of type
 * MissingClassificationException if any portion heading or list item is missing
 * portion-based classification. <br>
 * <br>
 *
 * This snippet of code will parse a string and find it to be classified at the
 * <code>Classification document</code> classification
 * or less:<br>
 *
 * <code>
 * try {
 *    Classification document   = document.getDocumentClassification();
 *    Classification portionClass = PortionMarkingChecker.getClassification(text, document);
 * } catch (ClassificationException ce) {
 *    // Handle error
 * }
 * </code> <br>
 * <br>
 *
 * If there is a parsing error, the text denotes an invalid classification, or
 * that all portions are not at the document classification or less, then an
 * exception will be thrown with reasons as to why. Note that you may want to
 * pre and/or post process the error message for improved clarity to the
 * end-user. Also, this fuction will throw an exception of type
 * MissingClassificationException if any portion heading or list item is missing
 * portion-based classification.<br>
 * <br>
 *
 * To perform correctness tests on a string without knowing the true
 * classification, we can use <code>getClassificationErrors(...)</code>. By
 * using this method, we can correct all portion marking mistakes in our
 * document in a single markup pass.<br>
 * <br>
 *
 * If a valid overall classification is found, but some portions in the
 * document are not valid, then these errors can be corrected on a section by
 * section basis. In other words, the <code>getClassification(...) </code>
 * method will fail immediately with the first error it finds and will not
 * continue. But, this method will expose ALL errors at once for efficient
 * mark-up purposes<br>
 *
 * <code>
 * List errors = PortionMarkingChecker.getClassificationErrors(text);
 *
 * if (errors.size()>0) {
 *    // handle errList by integrating the corrections into your mark-up system
 * }
 * </code>
 */
public class PortionMarkingChecker {

   /**
    * The version of this software, as a string.
    */
   static public final String VERSION = "9.0";

   /**
    * When true, a list item with no portion marking yields null and is left out of the overall
    * classification. When false, it raises MissingClassificationException. The flag is static, so
    * it is shared by every caller.
    */
   static boolean listMarkingOptional = true;

   /**
    * Allows us to fetch the marking loader needed for prasing the string.
    */
   static MarkingLoader loader = MarkingLoader.getInstance();

   /**
    * Only static members; no instances are made.
    */
   private PortionMarkingChecker() {

   }

   /**
    * Parse the input string for a set of paragraphs.
    *
    * @param text
    *           The input string containing paragraphes with portion mark
    *           headings/list items.
    * @return the classification described by the portion headers in the
    *         string.
    * @throws ClassificationException
    *            contains message about what is wrong with the input string.
    */
   static public Classification getClassification(String text)
         throws ClassificationException {
      return getClassification(new DefaultTextParser(text), null);
   }

   /**
    * Parse the input string for a set of paragraphs.
    *
    * @param text
    *           The input string containing paragraphs with portion mark
    *           headings/list items.
    * @param docClass
    *           The top-level document classification. All portion
    *           headings/list items in <code>text</code> will be compared to
    *           this docClass to ensure that they are at or lower than
    *           <code>docClass</code>.
    * @return the classification described by the portion headers in the
    *         string.
    * @throws ClassificationException
    *            contains message about what is wrong with the input string.
    */
   static public Classification getClassification(String text,
         Classification docClass) throws ClassificationException {
      return getClassification(new DefaultTextParser(text), docClass);
   }

   /**
    * Obtain the overall document classification from a portion marked
    * document.
    *
    * @param parser
    *           which provides the ability to parse the document into
    *           individual paragraphies/list-items and their corresponding
    *           portion marks.
    * @param docClass
    *           The classification at which this document was produced. Each
    *           portion marking is checked against it.
    * @return the overall classification of the document.
    * @throws ClassificationException
    *            contains the detailed reasons why
    */
   static public Classification getClassification(final TextParser parser,
         Classification docClass) throws ClassificationException {
      // Stays null until the first paragraph that yields a classification. An empty text, or one
      // holding only unmarked list items, therefore returns null.
      Classification overall = null;
      Classification paragraph = null;

      final int numParagraphs = parser.getNumParagraphs();

      for (int i = 0; i < numParagraphs; i++) {
         paragraph = getParagraphClassification(parser, i, docClass);

         if (overall == null) {
            if (paragraph != null) {
               // Cloned so that combine, which folds each later paragraph into overall, changes
               // the copy rather than the first paragraph's own classification.
               overall = (Classification) paragraph.clone();
            }
         } else {
            // A combine failure is replaced by a new exception that spans this paragraph's start
            // and end and names both markings. The first error of any kind ends the scan.
            try {
               if (paragraph != null) {
                  overall.combine(paragraph);
               }
            } catch (final InvalidClassificationException ice) {
               final String message = "Invalid portion marking.  It is incompatible with those in prior paragraphs. "
                     + paragraph.getPortionMarking(docClass)
                     + " cannot be combined with "
                     + overall.getPortionMarking(docClass);
               throw new InvalidClassificationException(message,
                     parser.getParagraphStart(i), parser.getParagraphEnd(i));
            }
         }
      }

      // Null when no paragraph carried a marking.
      return overall;
   }

   /**
    * This will check for any classification errors (what parts of the text
    * are wrong and why).
    *
    * @param text
    *           The string to analyze for classification errors.
    *
    * @return The list of all errors as ClassificationExceptions, each
    *         indicating the paragraph it was located in.
    *
    * @see ClassificationException
    */
   static public List getClassificationErrors(String text) {
      return getClassificationErrors(
            new DefaultTextParser(text), null);
   }

   /**
    * This will check for any classification errors (what parts of the text
    * are wrong and why).
    *
    * @param text
    *           The string to analyze for classification errors.
    * @param docClass
    *           The top-level document classification. All portion
    *           headings/list items in <code>text</code> will be compared to
    *           this docClass to ensure that they are at or lower than
    *           <code>docClass</code>.
    *
    * @return The list of all errors as ClassificationExceptions, each
    *         indicating the paragraph it was located in.
    *
    * @see ClassificationException
    */
   static public List getClassificationErrors(String text,
         Classification docClass) {
      return getClassificationErrors(new DefaultTextParser(text), docClass);
   }

   /**
    * This will check for any classification errors (what parts of the text
    * are wrong and why).
    *
    * @param parser
    *           where the text is stored for access into the paragraphs.
    * @param docClass
    *           The top-level document classification. All portion
    *           headings/list items in <code>text</code> will be compared to
    *           this docClass to ensure that they are at or lower than
    *           <code>docClass</code>.
    *
    * @return The list of all errors as ClassificationExceptions, each
    *         indicating the paragraph it was located in.
    *
    * @see ClassificationException
    */
   static public List getClassificationErrors(final TextParser parser,
         Classification docClass) {
      // Collects ClassificationException instances in paragraph order. The scan continues past
      // every failure.
      final List errors = new ArrayList();

      Classification overall = null;
      Classification paragraph = null;

      final int numParagraphs = parser.getNumParagraphs();

      for (int i = 0; i < numParagraphs; i++) {
         try {
            paragraph = getParagraphClassification(parser, i, docClass);

            // The else branch is reached with overall still null only when paragraph is also null,
            // so combine is never called on a null overall. A paragraph that fails to parse adds
            // nothing to overall, so later paragraphs are combined only with the valid ones before
            // them.
            if ((overall == null) && (paragraph != null)) {
               overall = ((Classification) paragraph.clone());
            } else {
               try {
                  if (paragraph != null) {
                     overall.combine(paragraph);
                  }
               } catch (final InvalidClassificationException ice) {
                  final String message = "Invalid portion marking.  It is incompatible with those in prior paragraphs. "
                        + paragraph.getPortionMarking(docClass)
                        + " cannot be combined with "
                        + overall.getPortionMarking(docClass);
                  errors.add(new InvalidClassificationException(message,
                        parser.getParagraphStart(i), parser.getParagraphEnd(i)));
               }
            }
         } catch (ClassificationException ce) {
            ce.setErrorIndex(parser.getParagraphStart(i));
            ce.setErrorEndIndex(parser.getParagraphEnd(i));
            errors.add(ce);
         }
      }

      return errors;
   }

   /**
    * Obtain the loader that is responsible for parsing the strings for
    * various marks and constructing classifications from them.
    *
    * @return the loader which is used within this class.
    */
   static public MarkingLoader getLoader() {
      return loader;
   }

   /**
    * Parses and validates the portion marking of a single paragraph.
    *
    * @return the classification of the paragraph, or <code>null</code> for
    *         an unmarked list item when list marking is optional.
    */
   static public Classification getParagraphClassification(
         final TextParser parser, final int index, Classification docClass)
         throws ClassificationException {
      // Every error range thrown from here is an offset within the text returned by
      // parser.getParagraph for this index.
      final String marking = parser.getPortionMarking(index);

      if (marking == null) {
         if (parser.isListItem(index) && listMarkingOptional) {
            return null;
         } else if (parser.isListItem(index)) {
            String paragraph = parser.getParagraph(index);
            String listItem = parser.getListItemIdentifier(index);
            // Starts the range one character past the list identifier. Example: paragraph "a.
            // Text" with identifier "a." gives 0 + 2 + 1 = 3, the start of "Text". The clamps keep
            // it between 0 and the paragraph length. An identifier that is not found (indexOf -1)
            // puts the start at the identifier's own length.
            int errorIndex = paragraph.indexOf(listItem) + listItem.length()
                  + 1;
            errorIndex = Math.max(errorIndex, 0);
            errorIndex = Math.min(errorIndex, paragraph.length());
            int errorEndIndex = paragraph.length();
            throw new MissingClassificationException(
                  "List item missing required portion marking", errorIndex,
                  errorEndIndex);
         } else {
            int errorIndex = 0;
            // Covers the whole paragraph, from 0 to its length as measured from the parser's start
            // and end.
            int errorEndIndex = parser.getParagraphEnd(index)
                  - parser.getParagraphStart(index);
            throw new MissingClassificationException(
                  "Paragraph missing portion marking.", 0, errorEndIndex);
         }
      }

      final Classification classification;
      try {
         // Parse the text
         ClassificationReader reader = loader.getClassificationReader();
         classification = reader.parse(marking, docClass);
      } catch (ClassificationException ce) {
         // Format exceptions pass through with their own message and range. All others get the
         // marking's range and the "Invalid portion marking." prefix.
         if (!(ce instanceof ClassificationFormatException)) {
            String paragraph = parser.getParagraph(index);
            // Drops the first and last character of the marking. Example: a 3-character marking
            // found at offset 4 in the paragraph gives the range 5 to 6. If the marking is not
            // found, indexOf gives -1 and the range starts at 0. Every marking range below uses
            // the same arithmetic.
            int errorIndex = 1 + paragraph.indexOf(marking);
            int errorEndIndex = errorIndex + marking.length() - 2;
            ce.setErrorIndex(errorIndex);
            ce.setErrorEndIndex(errorEndIndex);
            ce.prependToMessage("Invalid portion marking.  ");
         }
         throw ce;
      } catch (IllegalArgumentException iae) {
         final String message = "Invalid portion marking.  " + iae.getMessage();
         String paragraph = parser.getParagraph(index);
         int errorIndex = 1 + paragraph.indexOf(marking);
         int errorEndIndex = errorIndex + marking.length() - 2;
         throw new InvalidClassificationException(message, errorIndex,
               errorEndIndex);
      }

      // make sure the parsed classification is valid
      try {
         // Checks that the parsed classification is valid as a portion before its rendering is
         // compared with the input. Any failure here becomes an InvalidClassificationException
         // that carries the validator's message.
         loader.validate(classification, docClass, RuleScope.PORTION,
               ValidateOptions.DEFAULT);
      } catch (ClassificationException ce) {
         final String message = "Invalid portion marking.  "
               + "The portion marking was successfully parsed but "
               + "the classification it represents is not valid because "
               + ce.getMessage();

         String paragraph = parser.getParagraph(index);
         int errorIndex = 1 + paragraph.indexOf(marking);
         int errorEndIndex = errorIndex + marking.length() - 2;
         throw new InvalidClassificationException(message, errorIndex,
               errorEndIndex);
      }

      // now check to make sure that it matches EXACTLY the same as the one
      // parsed in
      try {
         // Only DocumentClassificationExceededException from this call is given the marking's
         // range. Any other ClassificationException it throws leaves this method unchanged.
         loader.validate(classification, docClass, RuleScope.PORTION,
               ValidateOptions.CHECK_DOCUMENT_ONLY);

         // The marking is accepted if it equals either the rendering relative to docClass or the
         // plain rendering. Only when both differ is a format error raised, and it suggests the
         // docClass form.
         final String expected = classification.getPortionMarking(docClass);
         if (!expected.equals(marking)) {

            // check if this matches the 'correct' portion marking. If not,
            // then that is 'bad'
            String alternate = classification.getPortionMarking();
            if (!alternate.equals(marking)) {
               final String message = "Incorrectly formatted portion marking.\nDid you mean "
                     + expected + "?";

               String paragraph = parser.getParagraph(index);
               int errorIndex = 1 + paragraph.indexOf(marking);
               int errorEndIndex = errorIndex + marking.length() - 2;
               throw new ClassificationFormatException(message, classification,
                     errorIndex, errorEndIndex);
            }
         }
      } catch (DocumentClassificationExceededException ce) {
         String paragraph = parser.getParagraph(index);
         int errorIndex = 1 + paragraph.indexOf(marking);
         int errorEndIndex = errorIndex + marking.length() - 2;
         throw new DocumentClassificationExceededException(classification,
               docClass, errorIndex, errorEndIndex);
      }

      return classification;
   }

   /**
    * Returns whether list marking is optional or not
    */
   static public boolean isListMarkingOptional() {
      return listMarkingOptional;
   }

   /**
    * Sets the marking loader to use when checking portion markings.
    *
    * @param loader
    *           which is to be used.
    */
   static public void setLoader(MarkingLoader loader) {
      // The loader is static, so the new one applies to every later check by all callers. Each
      // paragraph check fetches the loader afresh.
      PortionMarkingChecker.loader = loader;
   }

   /**
    * Indicates if we want to allow list items to have no portion mark. In
    * this case, the list item will be assumed to match the paragraph it is
    * in. This can be useful if you do not know if your list items are
    * marked, but still want to ensure that if they are, they are all marked
    * in a similar manner to one another.
    *
    * @param optional
    *           should be <code>true</code> if you intend to allow list
    *           markings to be omitted for the list items in your documents.
    *           If <code>false</code>, then all list items must have proper
    *           portion marks on them.
    */
   static public void setListMarkingOptional(boolean optional) {
      listMarkingOptional = optional;
   }

   /**
    * Shifts the index to skip over any whitespace characters in the text
    * starting at the specified index. If no whitespace exists between these
    * points, then the resultant index will be in the same position as the
    * passed in index.
    *
    * @return an index that lies AFTER any whitespace characters that follow
    *         the input index.
    */
   static protected int skipWhitespace(String text, final int index) {
      // Returns the index of the first non-whitespace character at or after index. Example: "  ab"
      // from 0 gives 2. When only whitespace remains, the result is text.length(). An index at or
      // past the end comes back unchanged.
      boolean whiteSpace = true;
      int current = index;

      while (whiteSpace && (current < text.length())) {
         whiteSpace = Character.isWhitespace(text.charAt(current));
         current++;
      }

      // The loop increments once past the non-whitespace character that stopped it, so step back
      // onto that character.
      if (!whiteSpace) {
         current--;
      }
      return current;
   }

   /**
    * Prints the version for "-version" in any letter case. Any other arguments print the usage
    * line.
    */
   public static void main(String[] args) {
      if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
         System.out.println(PortionMarkingChecker.class.getName()
               + " version \"" + VERSION + "\"");
      } else {
         System.out.println("Usage: java "
               + PortionMarkingChecker.class.getName() + " -version");
      }
   }
}

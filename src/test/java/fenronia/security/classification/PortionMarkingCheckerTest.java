/*
 * Checks PortionMarkingChecker on portion-marked text. The overall classification combines every
 * paragraph's mark, paragraphs can be read by index, and errors come back as a list of exceptions
 * carrying character ranges. A composite parser joins child parsers, follows changes to their text
 * and raises change events. The error kinds covered are invalid, long-form, over the document's
 * level and missing, and list items need no mark unless that option is turned off.
 */
package fenronia.security.classification;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class PortionMarkingCheckerTest {

    @Test
    void checksPortionMarkedText() throws Exception {
        // The two numbered lines are separate paragraphs; combining TS, SI and NF from the last
        // one with the rest gives the expected banner.
        String text = "(S//NF) Secret paragraph.\n\n(U) Plain paragraph.\n\n1. (C) first item\n2. (TS//SI//NF) second item";
        assertEquals("TOP SECRET//SI//NOFORN", PortionMarkingChecker.getClassification(text).toString());
        DefaultTextParser parser = new DefaultTextParser(text);
        // Index 2 is the first numbered line: its list prefix is skipped and its mark (C) is read.
        assertEquals("(C)", PortionMarkingChecker.getParagraphClassification(parser, 2, null).getPortionMarking());
        parser.setUseLastPortionMarking(true);
        parser.setText("Marked (U) first and (S//NF) last.");
        // With last-portion mode on, the final mark in the paragraph, (S//NF), is used instead of
        // (U).
        assertEquals("(S//NF)", parser.getPortionMarking(0));

        // Three paragraphs: a valid mark, no mark at all, and an unknown marking.
        String bad = "(U) Fine.\n\nNo mark here.\n\n(S//XYZ) Unknown marking.";
        List errors = PortionMarkingChecker.getClassificationErrors(bad);
        assertEquals(2, errors.size());
        ClassificationException missing = (ClassificationException) errors.get(0);
        ClassificationException invalid = (ClassificationException) errors.get(1);
        assertInstanceOf(MissingClassificationException.class, missing);
        // "(U) Fine." is 9 characters and the blank line fills 9 and 10, so "No mark here." spans
        // 11 to 24.
        assertEquals(11, missing.getErrorIndex());
        assertEquals(24, missing.getErrorEndIndex());
        // After the next blank line, at 24 and 25, the invalid paragraph runs from 26 to the end
        // of the text.
        assertEquals(26, invalid.getErrorIndex());
        assertEquals(bad.length(), invalid.getErrorEndIndex());

        assertEquals("SECRET//REL TO USA, GBR",
            PortionMarkingChecker.getClassification("(C) a\n\n(S//REL TO USA, GBR) b\n\n(U//FOUO) c").toString());
    }

    @Test
    void compositeParserFollowsChildChanges() throws Exception {
        DefaultTextParser first = new DefaultTextParser("(U) one\n\n(C) two");
        DefaultTextParser second = new DefaultTextParser("(S//NF) three");
        CompositeTextParser composite = new CompositeTextParser();
        composite.addParser(first);
        composite.addParser(second);
        // An array, so the lambda can count events.
        int[] events = {0};
        composite.addTextChangedListener(e -> events[0]++);
        assertEquals("SECRET//NOFORN", PortionMarkingChecker.getClassification(composite, null).toString());

        // The composite sees the child's new text without being re-added, and the paragraph count
        // goes from 3 to 4.
        second.setText("(S//NF) three\n\n(TS//SI//NF) four");
        assertEquals(4, composite.getNumParagraphs());
        assertEquals("TOP SECRET//SI//NOFORN", PortionMarkingChecker.getClassification(composite, null).toString());

        // Index 1 belongs to the first child, so the write goes to that child.
        composite.setParagraph(1, "(S//SI//NF) two");
        assertEquals("(S//SI//NF)", PortionMarkingChecker.getParagraphClassification(composite, 1, null).getPortionMarking());
        // One event for the child's setText and one for setParagraph.
        assertEquals(2, events[0]);
    }

    @Test
    void reportsEachKindOfPortionError() throws Exception {
        // Each of the four paragraphs breaks a different rule when checked against a
        // SECRET//NOFORN document.
        String text = "(S//NF/REL TO USA, GBR) Disallowed.\n\n(S//NOFORN) Long form.\n\n(TS) Too high.\n\n- unmarked item";
        // A global setting, turned off only here and reset in finally, so the unmarked list item
        // is reported as missing.
        PortionMarkingChecker.setListMarkingOptional(false);
        try {
            List errors = PortionMarkingChecker.getClassificationErrors(text, Classification.parse("SECRET//NOFORN"));
            assertEquals(4, errors.size());
            assertInstanceOf(InvalidClassificationException.class, errors.get(0));
            // The long form NOFORN in a portion is reported together with the short form to use
            // instead.
            assertTrue(((Exception) errors.get(1)).getMessage().contains("Did you mean (S//NF)?"));
            assertInstanceOf(DocumentClassificationExceededException.class, errors.get(2));
            assertInstanceOf(MissingClassificationException.class, errors.get(3));
        } finally {
            PortionMarkingChecker.setListMarkingOptional(true);
        }
        // With list marks optional again, the unmarked item adds nothing and no error is raised.
        assertEquals("(S//NF)", PortionMarkingChecker.getClassification("(S//NF) a\n\n- unmarked item").getPortionMarking());
        // The SI and FOUO portions fit within the document's markings, so the list is empty.
        assertEquals(List.of(), PortionMarkingChecker.getClassificationErrors("(S//SI//NF) a\n\n(U//FOUO) c",
            Classification.parse("SECRET//SI//NOFORN")));
    }
}

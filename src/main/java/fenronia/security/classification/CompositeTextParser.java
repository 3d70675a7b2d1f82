package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to parse texts simultaneously with several text parsers.
 */
public class CompositeTextParser implements TextParser
{
 // CompositeTextParser class constants
  /**Version*/ public static final String VERSION = "5.5";

  // CompositeTextParser instance data
  /**List of composite indexes*/
  protected List indexes = new ArrayList();

  /**True if text has been parsed*/
  protected boolean parsed = false;

  /**List of parsers*/
  protected List parsers = new ArrayList();

  /**For detecting changes by the parsers*/
  protected TextChangedListener textChangedListener = new ChangeListener();

  /**List of text change listeners*/
  protected List textChangedListeners = null;

/** Adds a parser to the composite parser. */
  public void addParser(TextParser parser)
  {
    parsers.add(parser);
    parser.addTextChangedListener(textChangedListener);

    parsed = false;
  }

  public void addTextChangedListener(TextChangedListener listener)
  {
    if (textChangedListeners == null)
      textChangedListeners = new ArrayList();

    textChangedListeners.add(listener);
  }

/** Informs all text changed listeners that the text has changed. */
  protected void fireTextChanged(TextChangedEvent event)
  {
    if (textChangedListeners != null)
      for (Iterator i = textChangedListeners.iterator(); i.hasNext(); )
        ((TextChangedListener)i.next()).textChanged(event);
  }

  protected CompositeIndex getCompositeIndex(int index)
    throws IllegalArgumentException
  {
    if (index < 0 || index >= indexes.size())
      throw new IllegalArgumentException("Bad paragraph index: " + index);

    return (CompositeIndex)indexes.get(index);
  }

  public String getListItemIdentifier(int index)
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    return getParser(i.parser).getListItemIdentifier(i.paragraph);
  }

  public int getParagraphEnd(int index)
    throws IllegalArgumentException
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    return getParser(i.parser).getParagraphEnd(i.paragraph);
  }

  public int getParagraphStart(int index)
    throws IllegalArgumentException
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    return getParser(i.parser).getParagraphStart(i.paragraph);
  }

  protected TextParser getParser(int index)
  {
    return (TextParser)parsers.get(index);
  }

/** Gets the number of paragraphs within the composite parser. */
  public int getNumParagraphs()
  {
    parse();
    return indexes.size();
  }

  public String getParagraph(int index)
    throws IllegalArgumentException
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    return getParser(i.parser).getParagraph(i.paragraph);
  }

  public String getPortionMarking(int index)
    throws IllegalArgumentException
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    return getParser(i.parser).getPortionMarking(i.paragraph);
  }

/** Gets the text for all parsers. */
  public String getText()
  {
    if (parsers.size() == 0)
      return "";

    TextParser parser = (TextParser)parsers.get(0);
    StringBuffer text = new StringBuffer(parser.getText());
    for (int i = 1; i < parsers.size(); i++)
    {
      parser = (TextParser)parsers.get(i);
      text.append("\n\n");
      text.append(parser.getText());
    }

    return text.toString();
  }

  public boolean isListItem(int index)
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    return getParser(i.parser).isListItem(i.paragraph);
  }

  protected void parse()
  {
    if (parsed)
      return;

    indexes.clear();

    for (int i = 0; i < parsers.size(); i++)
    {
      TextParser parser = (TextParser)parsers.get(i);
      for (int p = 0; p < parser.getNumParagraphs(); p++)
        indexes.add(new CompositeIndex(i, p));
    }

    parsed = true;
  }

  public void removeParser(TextParser parser)
  {
    parser.removeTextChangedListener(textChangedListener);
    parsers.remove(parser);

    parsed = false;
  }

  public void removeTextChangedListener(TextChangedListener listener)
  {
    if (textChangedListeners != null)
    {
      textChangedListeners.remove(listener);
      if (textChangedListeners.isEmpty())
        textChangedListeners = null;
    }
  } 

  public void setParagraph(int index, String text)
  {
    parse();
    CompositeIndex i = getCompositeIndex(index);
    getParser(i.parser).setParagraph(i.paragraph, text);
  }

  /** Unsupported. */
  public void setText(String text)
  {
    throw new UnsupportedOperationException(getClass().getName() +
      " does not support setting the text to parse!");
  }

/** Used to get a paragraph within all the parsers. */
  static class CompositeIndex
  {
    int parser;
    int paragraph;

  /** Constructs the index of a paragraph in one of the parsers. */
    CompositeIndex(int parser, int paragraph)
    {
      this.parser = parser;
      this.paragraph = paragraph;
    }
  } // CompositeTextParser.CompositeIndex

  /** Used to detect changes by any of the parsers. */
  protected class ChangeListener implements TextChangedListener
  {
    public void textChanged(TextChangedEvent event)
    {
      parsed = false;
      fireTextChanged(event);
    }
  } // CompositeTextParser.ChangeListener

  /** To test this. */
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
      System.out.println(CompositeTextParser.class.getName() +
        " version \"" + VERSION +"\"");
    else
      System.out.println("Usage: java " + CompositeTextParser.class.getName() +
        " -version");

    System.exit(0);
  }

} // class CompositeTextParser

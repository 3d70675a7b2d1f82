/*
 * Renders Classification objects, or plain marking lists, back into text: a banner-style
 * abbreviation, a title form, a parenthesized portion form and classification-authority block
 * lines. The public accessors funnel into format. format walks the markings in list order, joins
 * categories with "//", joins markings of one category with the loader's separator and gathers
 * runs of compartment markings into sorted order. The declassify-on and derived-from helpers each
 * build a bare text and a headed form that is empty when the text is empty, and getCABlockText
 * chains them after the classified-by and reason markings. The loader supplies the separators and
 * is the only state that equals and hashCode compare.
 */
package fenronia.security.classification.io;

import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import fenronia.security.classification.CABlockMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.ClassifiedByMarking;
import fenronia.security.classification.DeclassificationMarking;
import fenronia.security.classification.DerivedFromMarking;
import fenronia.security.classification.ECIMarking;
import fenronia.security.classification.EnterpriseSecurityMarking;
import fenronia.security.classification.GammaMarking;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingType;
import fenronia.security.classification.ReasonMarking;
import fenronia.security.classification.StandardClassificationWriter;

public class DefaultStandardClassificationWriter
	implements StandardClassificationWriter
{
  public static final String VERSION = "9.0";

	protected MarkingLoader loader;
  /**
   * Holds the platform line separator, or "\n" if reading the property throws; it is the default
   * delimiter for CAB block text.
   */
  private static final String NEWLINE;
  static
  {
    String newline = "\n";
    try
    {
      newline = System.getProperty("line.separator");
    }
    catch(Throwable t)
    {
      // ignore failure; use default "\n" value set above
    }
    finally
    {
      NEWLINE = newline;
    }
  }

	public DefaultStandardClassificationWriter(MarkingLoader loader)
	{
		this.loader = loader;
	}

	@Override
	public boolean equals(Object obj)
	{
		if( this == obj )
		{
			return true;
		}
		if( (obj != null) && (obj instanceof DefaultStandardClassificationWriter) )
		{
			DefaultStandardClassificationWriter other = (DefaultStandardClassificationWriter) obj;
			return this.loader.equals(other.loader);
		}
		return false;
	}

	public String getDeclassifyOn(Classification classification)
	{
		return getDeclassifyOn(classification, DECLASSIFY_ON);
	}

	public String getDeclassifyOn(Classification classification, String heading)
	{
		String text = getDeclassifyOnText(classification);

		// The heading is added only when there is text, so a classification without such markings
		// yields "" rather than a bare heading.
		return (text.length() != 0) ? heading + text : "";
	}

	public String getDeclassifyOnText(Classification classification)
	{
		return getDeclassifyOnText(classification, ", ");
	}

	/**
	 * Zero markings give "", one gives its value unchanged, and several are joined in list order.
	 */
	public String getDeclassifyOnText(Classification classification,
                                    String delimiter)
	{
		StringBuffer text;
		String value;

		List declassifyOnMarkings = classification.getMarkings(DeclassificationMarking.TYPE);
		if( declassifyOnMarkings.size() == 0 )
		{
			return "";
		}
		else  // size() <> 0
		{
			if( declassifyOnMarkings.size() == 1 )
			{
				DeclassificationMarking dom = (DeclassificationMarking) declassifyOnMarkings.get(0);
				return dom.getValue();
			}
			else
			{
				text = new StringBuffer();
				for(int i = 0; i < declassifyOnMarkings.size(); i++)
				{
					DeclassificationMarking dom = (DeclassificationMarking) declassifyOnMarkings.get(i);
					value = dom.getValue();
					if( i > 0 )
					{
						// No delimiter is placed before an empty value: values "A", "" and "B"
						// give "A, B" with the default delimiter.
						if( value.length() > 0 )
						{
							text.append(delimiter);
						}
					}
					text.append(value);
				}

				return text.toString();
			}

		}	// size() <> 0
	}

	public String getDerivedFrom(Classification classification)
	{
		return getDerivedFrom(classification, DERIVED_FROM);
	}

	public String getDerivedFrom(Classification classification, String heading)
	{
		String text = getDerivedFromText(classification);

		return (text.length() != 0) ? heading + text : "";
	}

	public String getDerivedFromText(Classification classification)
	{
		List derivedFromMarkings = classification.getMarkings(DerivedFromMarking.TYPE);
		if( derivedFromMarkings.size() == 0 )
		{
			return "";
		}
		else  // size() <> 0
		{
			if( derivedFromMarkings.size() == 1 )
			{
				DerivedFromMarking dfm = (DerivedFromMarking) derivedFromMarkings.get(0);
				return dfm.getValue();
			}
			else
			{
				// Two or more sources collapse into the MULTIPLE_SOURCES constant rather than
				// being listed.
				return MULTIPLE_SOURCES;
			}

		}	// size() <> 0
	}

	public MarkingLoader getMarkingLoader()
	{
		return loader;
	}

	/**
	 * Builds up to four parts in fixed order (classified-by, reason, derived-from, declassify-on)
	 * and puts the delimiter only between parts that are present. Derived-from and declassify-on
	 * carry their default headings.
	 */
	public String getCABlockText(Classification classification, String delimiter)
	{
    // A null delimiter puts each part on its own line using the platform separator.
    if(delimiter == null)
    {
      delimiter = NEWLINE;
    }
    StringBuffer cabText = new StringBuffer();
		// Only the first marking of each type is used; any further classified-by or reason
		// markings are ignored.
		CABlockMarking marking =
			(CABlockMarking) classification.getFirstMarking(ClassifiedByMarking.TYPE);
		if( marking != null )
		{
			cabText.append(marking.getLabeledValue());
		}

		marking = (CABlockMarking) classification.getFirstMarking(ReasonMarking.TYPE);
		if( marking != null )
		{
			if( cabText.length() > 0 )
			{
				cabText.append(delimiter);
			}
			cabText.append(marking.getLabeledValue());
		}

		String text = getDerivedFrom(classification);
		if( text.length() > 0 )
		{
			if( cabText.length() > 0 )
			{
				cabText.append(delimiter);
			}
			cabText.append(text);
		}

		text = getDeclassifyOn(classification);
		if( text.length() > 0 )
		{
			if( cabText.length() > 0 )
			{
				cabText.append(delimiter);
			}
			cabText.append(text);
		}

		return cabText.toString();
	}

	public String getAbbreviation(Classification classification)
	{
		return format(classification, Marking.ABBREVIATION, null);
	}
	public String getPortionMarking(Classification classification, Classification docClass)
	{
		return format(classification, Marking.PORTION, docClass);
	}

	public String getTitle(Classification classification)
	{
		return format(classification, Marking.TITLE, null);
	}

	public String getAbbreviation(List<Marking> markings)
	{
		return format(markings, Marking.ABBREVIATION, null);
	}

	public String getPortionMarking(List<Marking> markings, Classification docClass)
	{
		return format(markings, Marking.PORTION, docClass);
	}

	public String getTitle(List<Marking> markings)
	{
		return format(markings, Marking.TITLE, null);
	}


  @Override
  public int hashCode()
  {
    return loader.hashCode();
  }



	/**
	 * Format the markings of this class
	 *
	 * @param  type  the type of abbreviation or format desired.
	 * @param  docClass  the classification of the entire document to use for
	 * formatting portions of the document.
	 * @return  the formatted marking string
	 */
	public String format(Classification classification, int type, Classifiable docClass)
	{
		return format(classification.getMarkings(),type,docClass);
	}

	public String format(List<Marking> markings, int type, Classifiable docClass)
	{
		// docClass is reduced to its classification, which only the portion form uses.
		Classification docClassification = null;
		if( docClass != null )
		{
			docClassification = docClass.getClassification();
		}

		StringBuilder buffer = new StringBuilder();

		MarkingType prevCat = null;
		boolean moreThanOneInCategory = false;
		SortedSet<String> siCompartments = new TreeSet<String>();
		for(int i = 0; i < markings.size(); i++)
		{
			Marking m = markings.get(i);
			// CAB and ESM markings are left out of the formatted text
			if( m instanceof CABlockMarking)
			{
				continue;
			}
			if( m instanceof EnterpriseSecurityMarking)
			{
				continue;
			}
			MarkingType t = m.getType();

			// is this marking a different category/type than the last marking?
			// if so, insert a seperator
			MarkingType currentCategory = t.getCategory();

			String markingText = "";
			// ABBREVIATION and any unrecognized type both use the abbreviation text.
			switch(type)
			{
				case Marking.TITLE:
				{
					markingText = m.getTitle();
					break;
				}
				case Marking.PORTION:
				{
					markingText = m.getPortionMarking(docClassification);
					break;
				}
				default:
				{
					markingText = m.getAbbreviation();
					break;
				}
			}

			// A marking with empty text adds nothing, not even a separator, but still becomes the
			// previous category below.
			if( markingText.length() > 0 )
			{
				// The first printed marking gets no prefix. Later ones get "//" on a change of
				// category, or the loader's in-category separator otherwise: A1 and A2 in category
				// A, then B1, give "A1" + separator + "A2//B1".
				if( prevCat != null )
				{
					if( !currentCategory.equals(prevCat) )
					{
						buffer.append("//");
						moreThanOneInCategory = false;
					}
					else
					{
						moreThanOneInCategory = true;
					}
				}

				String markingPrefix = "";
				if( moreThanOneInCategory )
				{
					markingPrefix = loader.getMarkingSeparator(m);
				}
				// Gamma and ECI text is held back instead of being written at once, and the
				// in-category prefix is not used for it.
				if( (m.getType() == GammaMarking.TYPE) ||
				  (m.getType() == ECIMarking.TYPE) )
				{
					// collect compartments and write them sorted after the last one in a run
					siCompartments.add(markingText);
					if (i+1 <= markings.size())
					{
						// The run ends at the last marking or when the next marking is neither
						// Gamma nor ECI. The held compartments are then written in sorted order,
						// each after the ECI separator, so ECI "XYZ" followed by Gamma "ABC" comes
						// out as separator + "ABC" + separator + "XYZ". The sorted set also drops
						// duplicate texts.
						if( (i+1 == markings.size()) ||
						  ((markings.get(i+1).getType() != ECIMarking.TYPE) &&
						   (markings.get(i+1).getType() != GammaMarking.TYPE)) )
						{
            for(String compartment :  siCompartments)
            {
                buffer.append(loader.getMarkingSeparator(ECIMarking.TYPE));
                buffer.append(compartment);
            }
            siCompartments.clear();
					}
           }
				} else
				{
					buffer.append(markingPrefix);
					buffer.append(markingText);
				}
			}
			prevCat = currentCategory;
		}
		// Portion output is wrapped in parentheses unless it is empty, so a list with no printable
		// text gives "".
		if( type == Marking.PORTION )
		{
			if( buffer.length() > 0 )
			{
				buffer.insert(0, '(');
				buffer.append(')');
			}
		}

		return buffer.toString();
	}

  /**
   * Without any CAB marking, the form follows how the classification was parsed: portion form for
   * a parenthesized source, abbreviation otherwise. With CAB markings, the abbreviation is
   * followed by a newline and the CAB values in list order, comma-separated inside parentheses, as
   * in "<abbreviation>\n (v1, v2)".
   */
  public String toString(Classification classification)
  {
    if( !classification.contains(CABlockMarking.TYPE) )
    {
      if( classification.isParsedFromPortionMarking() )
      {
        // No document classification is passed, so portion text is formatted without document
        // context.
        return this.getPortionMarking(classification, (Classification) null);
      }
      else
      {
        return getAbbreviation(classification);
      }
    }
    else
    {
      StringBuffer result = new StringBuffer(this.getAbbreviation(classification));
      result.append("\n (");
      int numMarkings = classification.getNumMarkings();
      boolean first = true;
      for(int i = 0; i < numMarkings; i++)
      {
        Marking marking = classification.getMarkingAt(i);
        if( marking instanceof CABlockMarking )
        {
          CABlockMarking cabm = (CABlockMarking) marking;
          if( first )
          {
            first = false;
          }
          else
          {
            result.append(", ");
          }
          result.append(cabm.getValue());
        }
      }
      result.append(")");
      return result.toString();
    }
  }
  
  /**
   * Prints the version for a single -version argument in any letter case; anything else prints the
   * usage line.
   */
  public static void main(String[] args)
  {
    if( (args.length == 1) && (args[0].equalsIgnoreCase("-version")) )
    {
      System.out.println(DefaultStandardClassificationWriter.class.getName()+
        " version \""+VERSION+"\"");
    }
    else
    {
      System.out.println("Usage: java "+DefaultStandardClassificationWriter.class.getName()+
        " -version");
    }
  }
}

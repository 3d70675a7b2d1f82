package fenronia.security.classification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

import fenronia.data.CountryCode;

public abstract class CountryCodeMarking extends DisseminationMarking
{
  // CountryCodeMarking class constants
  /**For serialization*/ public static final long serialVersionUID = 2;
  
  /**Tag used to load and/or create this marking type*/
  public static final String TAG = "CD";

  /**The marking type*/
  public static final MarkingType TYPE = MarkingType.defineMarkingType(
    CountryCodeMarking.class, TAG, DisseminationMarking.TYPE, true);

  // CountryCodeMarking instance data
  /**Tetragraphs of international organizations*/
  protected SortedSet tetragraphs = new ConcurrentSkipListSet();

  /**The owner/producer of the information*/
  protected String ownerProducer;

  /**Trigraphs of countries*/
  protected SortedSet trigraphs = new ConcurrentSkipListSet();

  /**List version of trigraphs*/
  protected List trigraphsList = null;

  protected CountryCodeMarking(MarkingType type)
  {
    super(type, null, null, null);
  }

/** Adds the tetragraphs from the given collection. */
  protected void addTetragraphs(Collection c, MarkingLoader loader)
    throws IllegalArgumentException
  {
    if (c != null)
    {
      Iterator it = c.iterator();
      while (it.hasNext())
      {
        Object obj = it.next();
        String tetragraph;

        if (obj instanceof String)
          tetragraph = (String)obj;
        else if (obj instanceof InternationalOrganization)
          tetragraph = ((InternationalOrganization)obj).getTetragraph();
        else
        {
          String message = "Invalid object for collection: " +
            obj.getClass().getName();
          throw new IllegalArgumentException(message);
        }

        tetragraphs.add(tetragraph);
      }
    }
  }

/** Adds the trigraphs from the given collection. */
  protected void addTrigraphs(List list)
    throws IllegalArgumentException
  {
    if (list != null)
    {
      Iterator it = list.iterator();
      while (it.hasNext())
      {
        Object obj = it.next();
        String trigraph = null;

        if (obj instanceof String)
          trigraph = (String)obj;
        else if (obj instanceof CountryCode)
          trigraph = ((CountryCode)obj).getTrigraph();
        else
        {
          String message = "Invalid object for " + getName() + 
            " collection: " + obj.getClass().getName();
          throw new IllegalArgumentException(message);
        }

        trigraphs.add(trigraph);
      }
    }
  }

  public boolean equals(Object obj)
  {
    if (obj != null && obj instanceof CountryCodeMarking)
    {
      CountryCodeMarking other = (CountryCodeMarking)obj;

      if (trigraphs == null)
        return other.trigraphs == null;
      else
        return trigraphs.equals(other.trigraphs);
    }

    return false;
  }

  protected abstract void generateTitle();

/** Returns the list of trigraphs for countries that both the first and second 
 *  markings are releasable to. */
  public static List getCombinedCountries( CountryCodeMarking first,
                                           CountryCodeMarking second)
  {
    List combinedTrigraphs = new ArrayList();
    Iterator it = first.trigraphs.iterator();

    while(it.hasNext())
    {
      String trigraph = (String)it.next();
      if (second.isReleasableTo(trigraph))
        combinedTrigraphs.add(trigraph);
    }
    return combinedTrigraphs;
  }
   
  protected abstract String getName();

  public String getOwnerProducer()
  {
    return ownerProducer;
  }

/** Gets the trigraphs as an unmodifiable list, with a trigraph owner/producer
  * moved to the front. */
  public List getTrigraphs()
  {
    if (trigraphsList == null)
    {
      trigraphsList = new ArrayList();
      trigraphsList.addAll(trigraphs);
      if (ownerProducer.length() == 3)
      {
        trigraphsList.remove(ownerProducer);
        trigraphsList.add(0, ownerProducer);
      }
 
      trigraphsList = Collections.unmodifiableList(trigraphsList);
    }

    return trigraphsList;
  }

/** Gets the trigraphs in this marking and adds them to the given list.
  * The given list is returned for chaining. */
  public List getTrigraphs(List list)
  {
    list.addAll(trigraphs);
    return list;
  }

  public SortedSet getTetragraphs()
  {
    return Collections.unmodifiableSortedSet(tetragraphs);
  }

  public int hashCode()
  {
    return trigraphs.hashCode();
  }

/** Indicates if this is releasable to the given country. */
  public boolean isReleasableTo(CountryCode country)
  {
    return trigraphs.contains(country.getTrigraph());
  }

/** Indicates if this is releasable to the country with the given trigraph. */
  public boolean isReleasableTo(String trigraph)
  {
    return trigraphs.contains(trigraph);
  }

/** Creates an instance from the given string representation. */
  public static DisseminationMarking parse(String s)
    throws InvalidMarkingException
  {
    return parse(s, (Classifiable)null);
  }

/** Creates an instance from the given string representation and Classifiable
  * document (which provides the context). */
  public static DisseminationMarking parse(String s, Classifiable docClass)
    throws InvalidMarkingException
  {
    MarkingLoader loader = MarkingLoader.getInstance();
    MarkingReader reader = loader.getMarkingReader(TYPE);
    DisseminationMarking marking = 
      (DisseminationMarking)reader.parse(s, docClass);

    if (marking == null)
    {
      String message = "Not a country code marking: " + s;
      throw new UnknownMarkingException(message);
    }

    marking.validate(loader);
    return marking;
  }

  public void validate(MarkingLoader loader)
    throws InvalidMarkingException
  {
    if (trigraphs.size() < 2)
    {
      String message = getName() + " markings must have at "+
        "least one country other than the owner/producer country: " +
        ownerProducer;
      throw new InvalidMarkingException(message);
    }
  }

} //CountryCodeMarking

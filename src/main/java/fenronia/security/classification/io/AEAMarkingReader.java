package fenronia.security.classification.io;

import java.util.ArrayList;
import java.util.List;

import fenronia.security.classification.AtomicEnergyActMarking;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.Classification;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;
import fenronia.security.classification.MarkingReader;
import fenronia.security.classification.UnknownMarkingException;

public class AEAMarkingReader extends AbstractMarkingReader
{
  public static final String VERSION = "1.0";
  
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public AEAMarkingReader(MarkingLoader loader)
  {
    super(loader, AtomicEnergyActMarking.TYPE);
  }
  
  
  
  
  //---------------------------------------------------------
  // MarkingReader implementation
  //---------------------------------------------------------
  
  @Override
  public void parse(String input, Classifiable docClass, List markings) throws InvalidMarkingException 
  {  
    input = loader.resolveSynonym(input);
    
    boolean isAnAEA = false;
    
    //Get all AEA markings:
    List<Marking> aeaMarksInLoader = loader.getMarkings(AtomicEnergyActMarking.TYPE);
    
    //foreach aeaMarkings in loader:
    for (Marking loaderAeaMark : aeaMarksInLoader)
    {
      //sanity check, make sure that the first part of the input is in the AEA markings.
      String[] aeaParts = input.split("-");
      String aeaPrimaryMarking = loader.resolveSynonym(aeaParts[0]);
      if ( aeaPrimaryMarking.equalsIgnoreCase(loaderAeaMark.getTitle()) ||
           aeaPrimaryMarking.equalsIgnoreCase(loaderAeaMark.getAbbreviation()) ||
           aeaPrimaryMarking.equalsIgnoreCase(loaderAeaMark.getPortionMarking())
         )
      {
        isAnAEA = true;
        break;    //we've found a hit, we can go home
      }
    }

    if (!isAnAEA)
    {
      //let's not continue - we'll just eat the time processing it.
      // FIXME - this could have a text that has a partial match
      throw new UnknownMarkingException(input + " is not an AtomicEnergyActMarking");
    }
    
    //Try things in the loader first:
    List<MarkingReader> markingReaders = loader.getMarkingReaders(AtomicEnergyActMarking.TYPE);
    Marking m = null;

    //we can only delegate if there is some reader that we know can handle this case.
    for (MarkingReader aeaMarkingReader : markingReaders)
    {
      try
      {  
        m = aeaMarkingReader.parse(input);
        //If we successfully parsed, add the marking to the markings list and exit
        if (m != null)
        {
          markings.add(m);
          return;    //we're done - we found a match
        }
      }
      catch (UnknownMarkingException ume)
      { //we would have previously checked to make sure that this was an Associated
        // MarkingType, so this should catch - we don't care because the exception is
        // not really an error causing condition for us.
      }      
    }
    
    //If we get here, we might have been unsuccessful at parsing as a single marking
    // the data we've been given might be a list of AEAs separated by "-" or parts
    // of the BAs, or something we can't figure out.  
    if (m == null)
    {
      List<Marking> markingList = new ArrayList<Marking>();
      
      if (m == null)  //not previously successfully managed
      {
        String[] aeaTokens = input.split("-");
        for (String aeaToken : aeaTokens)
        {
          aeaToken = aeaToken.trim();
          aeaToken = loader.resolveSynonym(aeaToken);
          Marking marking = loader.getMarking(aeaToken);
          //FIXME - can we do this if there is no classification?
          if (marking == null)
          {
              for (MarkingReader aeaMarkingReader : markingReaders)
              {
                try
                {
                  marking = (AtomicEnergyActMarking)aeaMarkingReader.parse(aeaToken);                
                }
                catch (Exception e)
                {
                  //ignore - try the next reader
                }
                if (marking == null)
                  continue;
                else
                {
                  markingList.add(marking);
                  break;
                }
              }
              
              //so, we're still over here
              if (marking == null)
              {
                throw new UnknownMarkingException(aeaToken + " is not a known AtomicEnergyActMarking");
              }
          }
          else
          {
            //if the marking was found in the loader then add it to the list.
            markingList.add(marking);
          }
        }
      }

      markings.addAll(markingList);
    }
  }
  
  
  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    String parseText = s.trim().toUpperCase();
    parseText = loader.resolveSynonym(parseText);
    
    Classification docClassification = null;
    if (docClass != null)
    {
      docClassification = docClass.getClassification();
    }
    AtomicEnergyActMarking marking = (AtomicEnergyActMarking)
        loader.getMarking(AtomicEnergyActMarking.TYPE, parseText, docClassification);
    return marking;
  }

  
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(AEAMarkingReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + AEAMarkingReader.class.getName() + " -version");
    }
  }

}

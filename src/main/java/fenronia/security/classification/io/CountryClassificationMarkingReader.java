package fenronia.security.classification.io;

import fenronia.data.CountryCode;
import fenronia.security.classification.Classifiable;
import fenronia.security.classification.ClassificationLevel;
import fenronia.security.classification.CountryClassificationMarking;
import fenronia.security.classification.InvalidMarkingException;
import fenronia.security.classification.Marking;
import fenronia.security.classification.MarkingLoader;

public class CountryClassificationMarkingReader extends AbstractMarkingReader
{
  public static final String VERSION = "8.0";
      
  
  //---------------------------------------------------------
  // Constructor
  //---------------------------------------------------------
  
  public CountryClassificationMarkingReader(MarkingLoader loader)
  {
    super(loader, CountryClassificationMarking.TYPE);
  }
    

  //---------------------------------------------------------
  // MarkingReader implementation
  //---------------------------------------------------------
  
  @Override
  public Marking parse(String s, Classifiable docClass) throws InvalidMarkingException
  {
    String parseText = s.trim().toUpperCase();
    parseText = loader.resolveSynonym(parseText);
    
    //trim off the initial double slashes
    if (!parseText.startsWith("//"))
    {
      return null;
    }
    parseText = parseText.substring(2).trim(); //skip the double slash marker and any trailing spaces
                
    //detect and delimit the country code
    int index = parseText.indexOf(" ");
    if (index == -1)
    {
      return null;
    }
    
    //cast the code from text as an CountryCode
    String countryText = parseText.substring(0, index);
    CountryCode country = CountryCode.valueOf(countryText);
    if (country == null)
    {
      return null; // means we didn't parse correctly
    }
           
    //strip out the classification level and parse as a real classification level.
    String levelText = parseText.substring(index+1);
    levelText = levelText.trim();
    ClassificationLevel level = ClassificationLevel.valueOf(levelText);
    if (level == null)
    {
      String message = "Invalid country classification marking (no such level): " + levelText;
      throw new InvalidMarkingException(message);
    }

    //now we've got both pieces, try to get them into a CountryClassificationMarking
    Marking marking = CountryClassificationMarking.valueOf(country, level);

    if (marking != null)
    {
      //we found a possible marking here, so we should validate it just to be sure
      marking.validate(loader);
    }
    return marking;
  }
    
  
  //---------------------------------------------------------
  // main methods
  //---------------------------------------------------------
  
  public static void main(String[] args)
  {
    if (args.length == 1 && args[0].equalsIgnoreCase("-version"))
    {
      System.out.println(CountryClassificationMarkingReader.class.getName() + " version \"" + VERSION + "\"");
    }
    else
    {
      System.out.println("Usage: java " + CountryClassificationMarkingReader.class.getName() + " -version");
    }
  }

}

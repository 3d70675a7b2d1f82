package fenronia.security.classification;

import java.util.List;

/**
 *	A ClassificationReader that tries each of the classification readers
 *	supplied by a MarkingLoader in turn, returning the first successful
 *	parse result.
 */
public class ClassificationReaderSet implements ClassificationReader {

	/** 
	 *	The version of this class.
	 */
	public static final String VERSION = "8.0";

	/**
	 *	@associates fenronia.security.classification.MarkingLoader
	 */
	protected MarkingLoader loader;
	
	/**
	 *	Constructor.
	 */
	public ClassificationReaderSet(MarkingLoader loader) {
		super();
		this.loader = loader;
	}
	
	/**
	 *	@param value 
	 *	the string value to interpret.
	 *	@return
	 *	an immutable Classification object parsed from <code>value</code>.
	 *	@throws InvalidClassificationException if <code>value</code> does
	 *	not represent a valid classification. This could be due to an  
	 *	unsupported marking or document classifier.
	 */
	public Classification parse(String value) 
	throws InvalidClassificationException {
		return parse(value, null);
	}
	
	/**
	 *	@param value
	 *	the string representing the intended marking.
	 *	@param docClass
	 *	the Classifiable document object that <code>value</code> 
	 *	represents. Implementers may, if necessary, chose to disregard/ignore
	 *	this parameter..
	 *	@return
	 *	an immutable Classification object parsed from <code>value</code> 
	 *	and valid to <code>docClass</code>.
	 *	@throws InvalidClassificationException if <code>value</code> does not
	 *	represent a valid marking value.
	 *	@throws InvalidClassificationException if <code>value</code> is not
	 *	a valid marking for <code>docClass</code>.
	 */
	public Classification parse(String value, Classifiable docClass)
	throws InvalidClassificationException {
		List	readers = loader.getClassificationReaders();
		InvalidClassificationException	exception = null;
		
		for (int i=0; i < readers.size(); i++) {
			try {
				ClassificationReader	reader = 
					(ClassificationReader)readers.get(i);
					
				return reader.parse(value, docClass);
			} catch (InvalidClassificationException ice) {
				if ((exception == null) ||
				    (exception instanceof UnsupportedFormatException)) {
					// we either have not experienced an exception thus far, or
					// if we have, the previous was only due to an unsupported 
					// classification format. We do not want to replace a parsing
					// related exception that occurred with one related to 
					// the format being invalid. We want the 1st parsing related 
					// exception, if any, to be thrown to indicate the value is  
					// *valid* for at least 1 format, but somehow failed.
					exception = ice;		
				}
			}
		}
		
		if (exception == null) { 
			String message = 
				"Classification.parse() attempted with empty reader list!"; 
			throw new InternalError(message);
		}
		else {
			throw exception;
		}
	}


	/**
	 *  Instantiate this class from the command line.
	 *  @param args
	 *  Command line arguments. If an empty array is passed in or the
	 *  arguments are invalid, an error message is printed.
	 */
	public static void main(String args[]) {
		if ((args.length == 1) && (args[0].equalsIgnoreCase("-version"))) {
			System.out.println("" + ClassificationReaderSet.class.getName() +
					 " version \"" + VERSION + "\"");
		}
		else {
			System.out.println("Usage: java " +
					 ClassificationReaderSet.class.getName() + " -version");
		}
	}

}
/* vim: set ts=2 et: */

/*
 * Exposes text as indexed paragraphs, each with start and end offsets, an optional portion marking
 * and list-item information. Listeners registered here are sent TextChangedEvent notifications.
 */
package fenronia.security.classification;

public interface TextParser 
{ 	

	//========================================================================
	public static final String	VERSION 	=	"4.2";
	//========================================================================

	public void addTextChangedListener(TextChangedListener textChangedListener);
	public String getListItemIdentifier(int paragraphIndex);
	public int getNumParagraphs();
	public String getParagraph(int paragraphIndex);
	public int getParagraphEnd(int paragraphIndex);
	public int getParagraphStart(int paragraphIndex);
	public String getPortionMarking(int paragraphIndex);
	public String getText();
	
	public boolean isListItem(int paragraphIndex);
	
	public void removeTextChangedListener(TextChangedListener textChangedListener);
	
	/**
	 * Implementations that cannot modify their text may throw UnsupportedOperationException
	 * instead.
	 */
	public void setParagraph(int paragraphIndex, String text) throws UnsupportedOperationException;
	public void setText(String text) throws UnsupportedOperationException;

}

/*
 * Holds the unit and integer value that FileSizeFormatter.format fills in; getText returns only
 * the unit label, not the number.
 */
package app.media.size;

public class SizeValue
{
	public FileSizeFormatter.SizeUnit unit = FileSizeFormatter.SizeUnit.BYTES;
	public int value = 0;
	
	public SizeValue() {}
	
	public String getText()
	{
		return this.unit.toString();
	}
}

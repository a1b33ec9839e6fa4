package app.text.chain;

import java.lang.ref.WeakReference;

/**
 * Builds a string one character at a time through chained calls. Each append writes to this
 * object's buffer but returns the static instance, and create() replaces that instance on every
 * call.
 */
public class TextChain
{
	public WeakReference<StringBuilder> buffer;
	public static TextChain instance;
	
	public static TextChain create(){
		instance = new TextChain();
		instance.buffer = new WeakReference<>(new StringBuilder(""));
		
		return instance;
	}
	
	public TextChain appendB()
	{
		this.buffer.get().append("B");
		
		return instance;
	}
	
	public TextChain appendC()
	{
		this.buffer.get().append("C");
		
		return instance;
	}
	
	public TextChain appendI()
	{
		this.buffer.get().append("I");
		
		return instance;
	}
	
	public TextChain appendU()
	{
		this.buffer.get().append("U");
		
		return instance;
	}
	
	public TextChain appendV()
	{
		this.buffer.get().append("V");
		
		return instance;
	}
	
	public TextChain appendDigitFive()
	{
		this.buffer.get().append("5");
		
		return instance;
	}
	
	public TextChain appendLowerA()
	{
		this.buffer.get().append("a");
		
		return instance;
	}
	
	public TextChain appendLowerE()
	{
		this.buffer.get().append("e");
		
		return instance;
	}
	
	public TextChain appendLowerI()
	{
		this.buffer.get().append("i");
		
		return instance;
	}
	
	public TextChain appendLowerK()
	{
		this.buffer.get().append("k");
		
		return instance;
	}
	
	public TextChain appendLowerP()
	{
		this.buffer.get().append("p");
		
		return instance;
	}
	
	public TextChain appendLowerT()
	{
		this.buffer.get().append("t");
		
		return instance;
	}
	
	public TextChain appendLowerY()
	{
		this.buffer.get().append("y");
		
		return instance;
	}
	
	@Override
    public String toString()
    {
		// Only an instance made with new instead of create() has no buffer, and it prints as
		// empty.
		if(this.buffer == null)
		{
			return "";
		}
		
		return this.buffer.get().toString();
    }
}

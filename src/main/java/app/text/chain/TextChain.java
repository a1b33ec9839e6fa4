/*
 * Builds a string one fixed character at a time through chained calls that start from create. Each
 * append method writes to its own receiver's builder but returns the static instance, which create
 * replaces on every call. A chain therefore continues on the most recently created object.
 */
package app.text.chain;

import java.util.concurrent.atomic.AtomicReference;

public class TextChain
{
	public AtomicReference<StringBuilder> builder; // held strongly: a weak reference could be cleared mid-chain
	/**
	 * Replaced on every create call; all the append methods return this field rather than their
	 * receiver.
	 */
	public static TextChain instance;
	
	public static TextChain create(){
		instance = new TextChain();
		instance.builder = new AtomicReference<>(new StringBuilder(""));
		
		return instance;
	}
	
	public TextChain appendB()
	{
		this.builder.get().append("B");
		
		return instance;
	}
	
	public TextChain appendC()
	{
		this.builder.get().append("C");
		
		return instance;
	}
	
	public TextChain appendI()
	{
		this.builder.get().append("I");
		
		return instance;
	}
	
	public TextChain appendU()
	{
		this.builder.get().append("U");
		
		return instance;
	}
	
	public TextChain appendV()
	{
		this.builder.get().append("V");
		
		return instance;
	}
	
	public TextChain appendDigitFive()
	{
		this.builder.get().append("5");
		
		return instance;
	}
	
	public TextChain appendLowerA()
	{
		this.builder.get().append("a");
		
		return instance;
	}
	
	public TextChain appendLowerE()
	{
		this.builder.get().append("e");
		
		return instance;
	}
	
	public TextChain appendLowerI()
	{
		this.builder.get().append("i");
		
		return instance;
	}
	
	public TextChain appendLowerK()
	{
		this.builder.get().append("k");
		
		return instance;
	}
	
	public TextChain appendLowerP()
	{
		this.builder.get().append("p");
		
		return instance;
	}
	
	public TextChain appendLowerT()
	{
		this.builder.get().append("t");
		
		return instance;
	}
	
	public TextChain appendLowerY()
	{
		this.builder.get().append("y");
		
		return instance;
	}
	
	@Override
    public String toString()
    {
		// builder is null only for an object made with the constructor instead of create. Such an
		// object yields an empty string here, while its append methods throw NullPointerException.
		if(this.builder == null)
		{
			return "";
		}
		
		return this.builder.get().toString();
    }
}

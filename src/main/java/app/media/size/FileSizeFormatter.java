/*
 * Scales an int byte count down by 1024 per step until it is at most 1024 or the largest unit is
 * reached, and pairs the result with a unit whose toString gives its display label. Every call
 * writes into the one static SizeValue and returns that same object.
 */
package app.media.size;

public class FileSizeFormatter
{
    
    public enum SizeUnit
    {
        BYTES {
        	@Override public String toString() {return "bytes";}
        },
        
        KILO_BYTES {
        	@Override public String toString() {return "KB";}
        },
        
        MEGA_BYTES {
        	@Override public String toString() {return "MB";}
        },
        
        GIGA_BYTES {
        	@Override public String toString() {return "GB";}  
        }
    }

    /**
     * Shared by all callers and null until the first format call; each later call overwrites the
     * fields of any result already handed out.
     */
    public static SizeValue cached;
    
    // reuses one shared result object for every call
    public static SizeValue format(int val)
    {
    	if(cached == null)
    	{
    		cached = new SizeValue();
    	}
    	
        SizeUnit[] values = SizeUnit.values();

        for (int unit = 0; unit < 4; unit++)
        {
            cached.unit = values[unit];
            cached.value = val;
            // Unit and value are stored before dividing. So 2048 gives 2 KB, 1024 stays 1024
            // bytes, and 1500 truncates to 1 KB. Negative input stays in bytes.
            if (val > 1024)
            {
                val /= 1024;
            }
            else
            {
                break;
            }
        }
        return cached;
    }
}

/*
 * Wraps any data object with a dirty flag and provides static text helpers. fetchItems sends
 * params by GET appended to the URL, or by a form-encoded POST, as Config.requestMethod selects.
 * It then splits the Items response header on commas with split. parseTable cuts "<br
 * />"-separated text into lines up to its last '<'. It reads the second line as a header and each
 * later line as a first field followed by pairs of fields.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class NetUtil {
	private Object _item;
	private boolean dirty;

	public NetUtil(Object model) {
		_item = model;
	}

	/**
	 * The extra int arguments are not stored; only the model is kept.
	 */
	public  NetUtil(Object model, int a) {
		_item = model;
	}
	public  NetUtil(Object model, int a,int ts) {
		_item = model;
	}
	/**
	 * Only the item is kept; the Element and int arguments are not stored.
	 */
	public  NetUtil(MenuItem item,Element poi,int a,int ipoi) {
		_item = item;
}

	public final Object getData() {
	       return _item;
	}

	/**
	 * Returns the wrapped object only when it is a MenuItem, else null.
	 */
	public final MenuItem getModel() {
		if (_item instanceof MenuItem) {
			return (MenuItem)_item;
		}
		else {
            return null;
		}
	}

	public final void markDirty() {
		dirty = true;
	}

	public final boolean isDirty() {
		return dirty;
	}

	/**
	 * Leaves the wrapped object null.
	 */
	public NetUtil() {
		super();
	}

	
	/**
	 * Exceptions are printed and caught, and then whatever items holds, possibly null, is
	 * returned.
	 */
	public static String[][][] parseTable(String dataReceived)
	{
		String[] lines;
		String[][][] items =null;
		try
		{
			int index = 0;
			int row = 0;
			int rowCount = 0;
			int colCount = 0;
	        int lastIndex =0;
	        int i = 0;
	        // Room for 100 lines; a 101st throws before items is built, so the result is null.
	        lines = new String[100];

		    // The last '<' marks where parsing ends.
		    lastIndex = dataReceived.lastIndexOf('<');
		    for (i=0; i<dataReceived.length();)
		    {
		    	String str = null;
		        index = dataReceived.indexOf("<br />",i);

		        if(i > lastIndex) break;

			    // After a break, i is set to index + 5, the '>' of that "<br />", so later lines
			    // start at i + 1.
			    if((index != -1) && index < lastIndex)
			    {	
			    	if(i == 0) 
			    		str = dataReceived.substring(i, index);
			    	else
			    		str = dataReceived.substring(i+1, index);
			    }
			    else
			    {		
			    	// With no break left before the last '<', the final line runs up to it; moving
			    	// index there sends i past lastIndex and ends the loop.
			    	str = dataReceived.substring(i+1, lastIndex);
			    	index = lastIndex;
			    }		    	
				lines[rowCount] =str;
				rowCount++;
                i = index+5;
		    }
		    	
			rowCount=rowCount+1;

			for (i=0; i<lines.length-1;i++)
			{
				if(lines[i] == null) break;
				
				if(i == 1 && lines[i] != null)
				{
					String[] s = split(lines[i] ,",");

					// one column for the first field plus one per "Status" field
					if(row == 1)
					{
						int count = 0;
						int len = s.length;

						for(int j = 0; j < len; j++)
			            {
							if(j == 0)
							{
								++count;
								continue;
							}
							
							if(s[j] == null) continue;

							int ind =  s[j].indexOf("Status");
							if(ind != -1)
							{
								++count;
							}
			            }
						colCount = count;
					}

					// Built only when a second line exists; with fewer lines items stays null, the
					// final assignments throw, and null is returned.
					items = new String[rowCount][colCount][2];
					int col = 0;
				
					int len = s.length;
					
					for(int j = 0; j < len; j++)
		            {
						if(j == 0)
						{
		    				items[0][col][0] ="";
					    	items[row][col][0] = s[j];
		            		col++;
		            		continue;
						}
						
		            	if(s[j] == null) continue;
						int ind =  s[j].indexOf("Status");

						// Non-Status fields become header labels while the column count comes from
						// Status fields: "Time,A,AStatus,B,BStatus" gives 3 columns labelled Time,
						// A and B.
						if(ind == -1)
						{
		    		    	items[0][col][0] ="";
					        items[row][col][0] = s[j];
		    		    	col++;
						}
		            }
				}

				if(i> 1 && lines[i] != null)
				{
					String[] s = split(lines[i] ,",");
					int col = 0;
					int len = s.length;
					// After the first field, each pair fills one column: "t,1,0,2,1" gives t, then
					// (1,0), then (2,1).
					for(int j = 0; j < len; j++)
		            {
						if(j == 0)
						{
							items[row][col][0] = s[j];
							col++;
						}
						else
						{
							items[row][col][0] = s[j];
							j++;
							items[row][col][1] = s[j];
							col++;
						}
				    }
				}

				row++;
			}
		
			// Row 0 gets fixed labels in its first two columns.
			items[0][0][0]= "Time:";
			items[0][1][0]= "currentTime";
		}
		catch (Exception e)
		{ 
	    	e.printStackTrace();
		}	
		return items;
	}

	/**
	 * Splits at each delimiter and keeps empty pieces, so "a,,b" gives a, "" and b; the result is
	 * sized to the pieces found.
	 */
	public static String[] split(String original,String delimiter) 
	{
	    String[] tempArray = new String[900];
	    String[] output = new String[50];
	    int index=0,arrayIndex=0;
	    String rest = new String("");
        try
        {
        	rest = original;
        	for(;;)
        	{
		      	if ((index = rest.indexOf(delimiter)) >= 0)
		    	{
		       		tempArray[arrayIndex] = rest.substring(0,index);
		       		// Skips one character past the match, so the delimiter is taken to be one
		       		// character long.
		       		rest = rest.substring(index+1,rest.length());
		       		if(++arrayIndex == 900)break;
		    	}
		    	else
		    	{
		    		tempArray[arrayIndex] = rest;
		    		break;
		    	}
        	}
        	output = new String[arrayIndex+1];
		  
        	
        	for ( int i = 0; i<=(arrayIndex);i++)
     			output[i] = tempArray[i];
        }
        catch (Exception e)
        {
        	System.out.println("ERROR::split::" + e.getMessage());
        	e.printStackTrace();
        }
        // If an exception occurs, such as for a null original, the 50-slot array of nulls made at
        // the start is returned.
        return output;
	}

	/**
	 * Returns the comma-split Items response header, or null if the header is absent or the
	 * request fails; the finally block closes any opened connection.
	 */
	public static String[] fetchItems(String urlPath,String params)
	{
	    HttpConnection c = null;
	    String items = null;
	    String[] result = null;
	    
	    try
	    {
	        
	        if (Config.requestMethod.equalsIgnoreCase("GET"))
	        {
		        // params is appended to the URL as it is, so it must carry its own separator.
		        urlPath = urlPath+params;
		        c = (HttpConnection)Connector.open(urlPath);
		        c.setRequestMethod(HttpConnection.GET);
		    }
	        else
	        {
		        OutputStream os = null;
		        c = (HttpConnection)Connector.open(urlPath,Connector.READ_WRITE,true);
		        c.setRequestMethod(HttpConnection.POST);
		        c.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		        c.setRequestProperty("Content-length",""+params.getBytes().length);
		        os = c.openOutputStream();
	            os.write(params.getBytes());
	            os.flush();
	            os.close();
		    }

	        // Only this header is read; the response body is not.
	        items = c.getHeaderField("Items");
	        System.out.println("\n\n>>>symbols:"+items);
            if (items == null) return null;
            result = split(items,",");
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    finally
	    {
	        try
	        {
	            if (c!=null) c.close();
	        }
	        catch (IOException ex)
	        {
	            ex.printStackTrace();
	        }
	    }

	    return result;
	}
}

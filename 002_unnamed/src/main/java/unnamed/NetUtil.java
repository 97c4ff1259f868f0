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

	public  NetUtil(Object model, int a) {
		_item = model;
	}
	public  NetUtil(Object model, int a,int ts) {
		_item = model;
	}
	public  NetUtil(MenuItem item,Element poi,int a,int ipoi) {
		_item = item;
}

	public final Object getData() {
	       return _item;
	}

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

	public NetUtil() {
		super();
	}

	
	public static String[][][] parseTable(String sms)
	{
		String[] elms;
		String[][][] items =null;
		try
		{
			int index = 0;
			int row = 0;
			int max = 0;
			int maxc = 0;
	        int lastTfin =0;
	        int i = 0;
	        elms = new String[100];

		    lastTfin = sms.lastIndexOf('<');
		    for (i=0; i<sms.length();)
		    {
		    	String str = null;
		        index = sms.indexOf("<br />",i);

		        if(i > lastTfin) break;

			    if((index != -1) && index < lastTfin)
			    {	
			    	if(i == 0) 
			    		str = sms.substring(i, index);
			    	else
			    		str = sms.substring(i+1, index);
			    }
			    else
			    {		
			    	str = sms.substring(i+1, lastTfin);
			    	index = lastTfin;
			    }		    	
				elms[max] =str;
				max++;
                i = index+5;
		    }
		    	
			max=max+1;

			for (i=0; i<elms.length-1;i++)
			{
				if(elms[i] == null) break;
				
				if(i == 1 && elms[i] != null)
				{
					String[] s = split(elms[i] ,",");

					// one column for the first field plus one per "Status" field
					if(row == 1)
					{
						int sizez = 0;
						int si = s.length;

						for(int j = 0; j < si; j++)
			            {
							if(j == 0)
							{
								++sizez;
								continue;
							}
							
							if(s[j] == null) continue;

							int ind =  s[j].indexOf("Status");
							if(ind != -1)
							{
								++sizez;
							}
			            }
						maxc = sizez;
					}

					items = new String[max][maxc][2];
					int col = 0;
				
					int si = s.length;
					
					for(int j = 0; j < si; j++)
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

						if(ind == -1)
						{
		    		    	items[0][col][0] ="";
					        items[row][col][0] = s[j];
		    		    	col++;
						}
		            }
				}

				if(i> 1 && elms[i] != null)
				{
					String[] s = split(elms[i] ,",");
					int col = 0;
					int si = s.length;
					for(int j = 0; j < si; j++)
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
		
			items[0][0][0]= "Time:";
			items[0][1][0]= "currentTime";
		}
		catch (Exception e)
		{ 
	    	e.printStackTrace();
		}	
		return items;
	}

	public static String[] split(String original,String args) 
	{
	    String[] aa_ = new String[900];
	    String[] rr_ = new String[50];
	    int commaind=0,inda=0;
	    String aux1 = new String("");
        try
        {
        	aux1 = original;
        	for(;;)
        	{
		      	if ((commaind = aux1.indexOf(args)) >= 0)
		    	{
		       		aa_[inda] = aux1.substring(0,commaind);
		       		aux1 = aux1.substring(commaind+1,aux1.length());
		       		if(++inda == 900)break;
		    	}
		    	else
		    	{
		    		aa_[inda] = aux1;
		    		break;
		    	}
        	}
        	rr_ = new String[inda+1];
		  
        	
        	for ( int i = 0; i<=(inda);i++)
     			rr_[i] = aa_[i];
        }
        catch (Exception e)
        {
        	System.out.println("ERROR::split::" + e.getMessage());
        	e.printStackTrace();
        }
        return rr_;
	}

	public static String[] fetchItems(String urlPath,String params)
	{
	    HttpConnection c = null;
	    String h = null;
	    String[] toR = null;
	    
	    try
	    {
	        
	        if (Config.requestMethod.equalsIgnoreCase("GET"))
	        {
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

	        h = c.getHeaderField("Items");
	        System.out.println("\n\n>>>symbols:"+h);
            if (h == null) return null;
            toR = split(h,",");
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

	    return toR;
	}
}

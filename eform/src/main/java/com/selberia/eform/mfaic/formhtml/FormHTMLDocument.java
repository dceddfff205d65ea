/*
 * Holds rendered form pages keyed by page number and joins them into one HTML string. The page
 * count is set separately from the pages, and only the count decides which pages toString writes.
 */
package com.selberia.eform.mfaic.formhtml;

import java.util.HashMap;
import java.util.Map;

public class FormHTMLDocument 
{
	private int pageCount;
	private Map<Integer, FormHTMLPage> pages = new HashMap<Integer, FormHTMLPage>();
	
	public FormHTMLDocument() 
	{
		pageCount = 0;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public void setPageCount(int pageCount) 
	{
		this.pageCount = pageCount;
	}
	
	public FormHTMLPage getPage(int pageNo) 
	{
		return pages.get(pageNo);
	}

	public void setPage(int pageNo, FormHTMLPage page) 
	{
		pages.put(pageNo, page);
	}
	
	public String toString() 
	{
		String html = "";
		
		// Pages are numbered from 1, and every number up to pageCount must have been set, because
		// a missing page comes back null and its toString call fails.
		for (int i = 1; i <= pageCount; i++) 
		{
			FormHTMLPage page = getPage(i);
			html += page.toString();
		}

		return html;
	}
}

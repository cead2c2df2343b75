package com.adventnet.la;

/**
 * &lt;la:raw rbbname="..." attribute="..." useparams="true"/&gt;: like the data tag, but the rows
 * are put in the page as read from the database, unformatted.
 */
public class RawTag extends TableTag {

	private static final long serialVersionUID = 1L;

	@Override
	protected void store(TableDatasetModel model) {
		model.formatData(false);
		pageContext.setAttribute(getAttribute(), model);
	}
}

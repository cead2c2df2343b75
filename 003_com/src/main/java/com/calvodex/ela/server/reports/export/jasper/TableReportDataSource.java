package com.calvodex.ela.server.reports.export.jasper;

import com.adventnet.la.Reports.ReportStatusUpdater;
import com.calvodex.ela.server.reports.query.ReportsQueryExecutor;
import com.calvodex.ela.server.reports.utils.FieldDetails;
import com.calvodex.ela.server.reports.utils.ReportsFieldInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;

/**
 * @note :
 * Datasource used for Table Reports, which iterates over search response object.
 */
public class TableReportDataSource extends ReportDataSource  {

	private static final Logger LOGGER = Logger.getLogger(TableReportDataSource.class.getName());
	private boolean isCompleted = false;
	private  SearchResponse response = null;
	 private FieldDetails fields = null;
	private boolean windowsQuery = false;
	private Long limit = 0L;
	private  Long printedEntries = 0L;
	private  TimeZone timeZone = null; 
	private String filetype= null;
	private Long userID = 0L;
	private String reportName = null;
	private String sessionID = null;
	
	public TableReportDataSource(SearchResponse response, SearchQueryParams sqp)
	{
		this.response = response;
		fields = sqp.getFields();
		windowsQuery = sqp.isWindowsQuery();
		timeZone = sqp.getTimeZone();
		filetype = sqp.getFileType();
		userID = sqp.getUserID();
		sessionID = sqp.getSessionID();
		if(sqp.getCriteria()!= null && sqp.getCriteria().contains("HOSTTYPE")) //No I18N
		{
			reportName = sqp.getCriteria()+" "+sqp.getTitle();
		}
		else
		{
			reportName = sqp.getTitle();
		}
		// An explicit export max count takes precedence. Otherwise the EC_pdfDirect system
		// property is used, defaulting to "20000". The limit is parsed only when the value is a
		// String.
		Object maxCount = sqp.getExportMaxCount() != null ? sqp.getExportMaxCount() : System.getProperty("EC_pdfDirect", "20000"); //No I18N 
		if(maxCount instanceof String){
			limit = Long.parseLong((String) maxCount);
		}
		// The first page of hits is turned into rows here, so next() can serve it before any
		// scroll request is made.
		getExportReport();
		
	}
	
	@Override
	public boolean next() throws JRException {
		// The cancel check runs before index is advanced, so a stopped report ends without
		// consuming a row.
		if(status!= null && status.isForceStop())  //To break the report when user cancels it.
		{
			if(response!=null)
			{
				ReportsQueryExecutor.clearScroll(response.getScrollId()); //To clear the scroll
			}
			return false;
		}
		index++;
		if(index<tableData.size())
		{
			if(status!= null){
				status.incrementCompletedEntries();	//To update the progress for the report status.
			}
			return true;
		}
		 return getNextSet();
	}
	
	 private boolean getNextSet()
	  {
	    if(!isCompleted)
	    {
	      // index is reset to 0, not -1, because returning true below already serves the first row
	      // of the new page.
	      index=0;
	      String scrollID = response.getScrollId();
	      // Continues the scroll using the previous response's ID. A null response ends the
	      // iteration; a failed search throws.
	      response = ReportsQueryExecutor.executeQueryWithScroll(scrollID, sessionID, false,reportName); //To fetch new set of search response.
	      if(response!=null)
	      {
	    	  getExportReport();
	    	  if(status!= null){
	    		  status.incrementCompletedEntries();	//row 0 of the new page is served now.
	    	  }
	        return true;
	      }
	      else
	      {
	        ReportsQueryExecutor.clearScroll(scrollID); //To clear the scroll
	        isCompleted=true;
	        return false;
	      }
	    }
	    else
	    {
	      // This is reached on the call after completion and releases the last scroll context in
	      // Elasticsearch.
	      if(response!=null)
	      {
	    	 ReportsQueryExecutor.clearScroll(response.getScrollId()); //To clear the scroll
	      }
	      return false;
	    }
	  }
	
	 /**
	  *  Used to iterate over the Search response and show the required as per selected fields in each searchhit. 
	  *  */
	    private void getExportReport()
	    {
	      // tableData is replaced for every page, so only one page of rows is held at a time.
	      tableData= new ArrayList<>();
	      if(response!=null)
		      {
		        SearchHits shs = response.getHits();
		        LOGGER.info("EXPORT::: Total Hits: "+shs.getTotalHits()); //No I18N
		    	Iterator<?> it = shs.iterator();
				List<ReportsFieldInfo<?>> fieldsList = fields.getRowFieldList();
				List<ReportsFieldInfo<?>> viewFields = new ArrayList<ReportsFieldInfo<?>>();
				String field,key;
				int count = 0;
				for (int fieldNo = 0; fieldNo < fieldsList.size(); fieldNo++) 
				{
					ReportsFieldInfo<?> field1 = fieldsList.get(fieldNo);
					if(field1.isViewField() && !field1.isExcludedInExport())
					{	//To make the message field as first column in pdf export.
						// Only PDF exports move MESSAGE to the first column; other file types keep
						// the configured field order.
						if("MESSAGE".equalsIgnoreCase(field1.getDisplayName()) && "pdf".equalsIgnoreCase(filetype)) //No I18N
						{
							viewFields.add(0,field1);	
						}
						else
						{
							viewFields.add(field1);
						}
					}
				}
		        ArrayList<Object> eachrow= new ArrayList<Object>();
		        while(it.hasNext())
		        {
		          SearchHit sh = (SearchHit)it.next();
		          Map<?, ?> source = sh.getSource();
		          eachrow=new ArrayList<Object>();   	
		          {
		            for(int i=0;i<viewFields.size();i++)//shows only viewFields in export
		            {
		              // MESSAGE is read from the MSGFIELD source key first, then from MESSAGE.
		              // Fields missing from the source are shown as "-".
		              field=key=(String)viewFields.get(i).getFieldKey();
		              if(field.equals("MESSAGE")) //No I18N
		              {
		            	  field = "MSGFIELD";
		              }
		              if(source.containsKey(field))
		              {
		                eachrow.add(viewFields.get(i).covertData(source.get(field),windowsQuery,timeZone));
		              }
		              else if(source.containsKey(key))
		              {
		                eachrow.add(viewFields.get(i).covertData(source.get(key),windowsQuery,timeZone));
		              }
		              else
		              {
		                eachrow.add("-"); //No I18N
		              }
		            }
		            addRow(eachrow);
		            ++printedEntries;
		            // printedEntries is counted across all pages. For example, with a limit of
		            // 25000 and pages of 20000, the second page stops after 5000 rows.
		            if(printedEntries>=limit)
		            {
		              break;
		            }  
		          }
		          count ++;
		        } 
		        // A page that yields fewer than 20000 rows is taken as the last one. A break above
		        // skips count++, so reaching the limit also marks completion.
		        if(count <20000){
		        	isCompleted=true;
		        }
		    }
	    }
	    
	    @Override
	    public void setStatusUpdater(ReportStatusUpdater status) {
	        this.status = status;
	        // This response's hits are capped at the limit and added to any nonzero total already
	        // set. For example, a total of 5000 with 30000 hits and a limit of 20000 gives 25000.
	        status.updateReportStatus(1);
	        Long total = status.getTotalEntries();
	        Long thisTotalHits = response.getHits().totalHits();
	        if(thisTotalHits>limit)
	        {
	        	thisTotalHits = limit;
	        }
	        if(total!= 0L)
	        {
	        	status.setTotalEntries(total+thisTotalHits);
	        }
	        else
	        {
	        	status.setTotalEntries(thisTotalHits);
	        }
	    }
}

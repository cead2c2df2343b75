/*
 * Holds rows in memory as lists and serves them to JasperReports one by one; field names are read
 * as 1-based column numbers. An optional ReportStatusUpdater is counted up for each row and can
 * end iteration early through its force-stop flag. setStatusUpdater adds the current row count to
 * the status total, so it should follow the addRow calls.
 */
package com.calvodex.ela.server.reports.export.jasper;

import com.adventnet.la.Reports.ReportStatusUpdater;

import java.util.ArrayList;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * This class is generic class to store the data to be export to pdf
 */
public class ReportDataSource implements JRDataSource {
    protected ArrayList tableData  = new ArrayList();
    /**
     * Starts before the first row; next() must be called before any field is read.
     */
    protected int index = -1;
    protected ReportStatusUpdater status = null;

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        try{
            // A field named 3 reads element index 2 of the current row. Non-String values are
            // returned as String.valueOf, so null becomes the text null.
            int fieldId = Integer.valueOf(field.getName());
            Object data = ((ArrayList) tableData.get(index)).get(fieldId-1);
            if(data instanceof String) {
                return data;
            } else {
                return String.valueOf(data);
            }
        } catch (NumberFormatException e) {
            // A non-numeric field name gives an empty string. A row that is too short gives null.
            return "";
        } catch (IndexOutOfBoundsException e) {
            return null;
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean next() throws JRException {
        // A force stop returns false without advancing, so later fields still read the last row.
        if(status != null && status.isForceStop()){
            return false;
        } else {
            index++;
            if(index < tableData.size()) {
                if(status != null) {
                    status.incrementCompletedEntries();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public void addRow(ArrayList list) {
        tableData.add(list);
    }

    public ArrayList getDataList() {
        return tableData;
    }
    public ArrayList setDataList(ArrayList tableData) {
        return this.tableData = tableData;
    }

    public void setStatusUpdater(ReportStatusUpdater status) {
        this.status = status;

        // Mark report generation has started
        status.updateReportStatus(1);

        // The rows present now are added to any total already set by other sources sharing the
        // status, so 40 existing plus 10 rows gives 50.
        Long total = status.getTotalEntries();
        if(total != 0L){
            status.setTotalEntries(total + tableData.size());
        } else {
            status.setTotalEntries(tableData.size());
        }
    }

}

/*
 * Gives each report field a display name that falls back to its key, four boolean flags, a size
 * and a numeric sort mode. setSortBy turns a stored sort name into one of the numeric constants,
 * which getSortBy returns. covertData chooses a value converter from the field key, so the same
 * object both describes a column and formats the values in it.
 */
package com.calvodex.ela.server.reports.utils;

import com.calvodex.ela.server.common.client.datasource.FieldInfo;
import com.calvodex.ela.server.reports.converter.DeviceDisplaynameCoverter;
import com.calvodex.ela.server.reports.converter.FormatIDConverter;
import com.calvodex.ela.server.reports.converter.SyslogSeverityConverter;
import com.calvodex.ela.server.reports.converter.TimeConverter;
import com.calvodex.ela.server.reports.converter.WindowsSeverityConverter;

import java.util.TimeZone;

public class ReportsFieldInfo<T> extends FieldInfo<T> {
	/**
	 * Extends the FieldInfo class and adds additional properties 
	 * needed by the reports application.
	 */
	
	private String displayName = null;
	private boolean isPredefined = false;
	private boolean isViewField = false;
	private boolean isAlertField = false;
	private boolean isExcludedInExport = false;
	public static final int COUNT_TOP = 1;
	public static final int COUNT_LEAST = 2;
	public static final int VALUE_ASC = 3;
	public static final int VALUE_DESC = 4;
	public static final int CUSTOM = 5;
	public static final int AGGREGATION_ASC = 6;
	public static final int AGGREGATION_DESC = 7;
	/**
	 * The size is -1 until setSize is called, and the sort starts as 1 (COUNT_TOP) until setSortBy
	 * matches a name.
	 */
	private int size = -1;
	private int sort = 1;
	
	
	public String getDisplayName() {
		if(this.displayName != null) {
			return this.displayName;
		}
		// Falls back to the key; for example, a field with key HOSTID and no display name shows as
		// HOSTID.
		return (String)this.fieldKey;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public boolean isPredefined() {
		return this.isPredefined;
	}
		
	public void setIsPredefined(boolean isPredefined) {
		this.isPredefined = isPredefined;
	}
	
	public boolean isViewField() {
		return this.isViewField;
	}
		
	public void setIsViewField(boolean isViewField) {
		this.isViewField = isViewField;
	}
	
	public boolean isAlertField() {
		return this.isAlertField;
	}
		
	public void setIsAlertField(boolean isAlertField) {
		this.isAlertField = isAlertField;
	}
	
	public boolean isExcludedInExport() {
		return this.isExcludedInExport;
	}
	
	public void setIsExcludedInExport(boolean isExcludedInExport) {
		this.isExcludedInExport = isExcludedInExport;
	}
	
	@Override
	public String toString() {
		// Prints the stored displayName field, which may be null, rather than the key fallback
		// that getDisplayName returns.
		return (new StringBuilder("<ReportsFieldInfo NAME=").append(fieldKey).append(" FIELD_ID=").append(this.fieldID).append(" DISAPLY_NAME=")
				.append(this.displayName).append(" IS_PRDEFINED=").append(this.isPredefined).append(" IS_ALERTFIELD=").append(this.isAlertField)
				.append(" IS_VIEWFIELD=").append(this.isViewField).append(" IS_EXCLUDED_IN_EXPORT=").append(this.isExcludedInExport).append(">")).toString();
	}
	
	public Object covertData(Object data, boolean isWindows, TimeZone timeZone) {
		// Key matching ignores case, so keys time and Time both reach TimeConverter. timeZone is
		// used only for TIME and isWindows only for SEVERITY, and a key matching none of the four
		// names returns data unchanged.
		if("TIME".equalsIgnoreCase((String)fieldKey)) {
			return TimeConverter.convert(data, timeZone);
		} else if("SEVERITY".equalsIgnoreCase((String)fieldKey)){
			if(isWindows){
				return WindowsSeverityConverter.convert(data);
			} else {
				return SyslogSeverityConverter.convert(data);
			}
		}
		else if("HOSTID".equalsIgnoreCase( (String) fieldKey )){
			return DeviceDisplaynameCoverter.convert(data);
		}
		else if("FORMATID".equalsIgnoreCase( (String) fieldKey )){
			return FormatIDConverter.convert(data);
		}
		return data;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setSortBy(String string) {
		// Names are matched with case-sensitive equals, unlike covertData. Each number equals the
		// constant of the same name, and both AGGREAGTION_ASC and AGGREGATION_ASC give 6. A null
		// or unknown name leaves the current mode unchanged.
		if("COUNT_TOP".equals(string)) {
			this.sort = 1;
		}
		else if("COUNT_LEAST".equals(string)) {
			this.sort = 2;
		}
		else if("VALUE_ASC".equals(string)) {
			this.sort = 3;
		}
		else if("VALUE_DESC".equals(string)) {
			this.sort = 4;
		}
		else if("CUSTOM".equals(string)) {
			this.sort = 5;
		}
		else if("AGGREAGTION_ASC".equals(string) || "AGGREGATION_ASC".equals(string)) {
			this.sort = 6;
		}
		else if("AGGREGATION_DESC".equals(string)) {
			this.sort = 7;
		}
	}
	
	public int getSize() {
		return this.size;
	}
	
	public int getSortBy() {
		return this.sort;
	}

	
}

// Stand-in for the maker's shared framework: an incident-workflow template, its ADSIMDataTemplate
// row (TEMPLATE_ID, TEMPLATE_NAME, STATUS, CREATED_BY).
package com.calvodex.ads.fw.incident.imworkflow;

import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.Row;

public class IMDataTemplate {

	private final Row row;

	public IMDataTemplate(Long templateId) throws DataAccessException {
		row = IMUtil.getTemplateRow(templateId);
		if (row == null) {
			throw new DataAccessException("No workflow template " + templateId);
		}
	}

	public Long getCreatedBy() {
		return (Long) row.get("CREATED_BY");
	}
}

package com.calvodex.ela.server.common.export;

import net.sf.jasperreports.engine.base.JRBaseFont;

/**
 * The font an export's PDF is written with (PDF font name and encoding), handed to the report
 * templates as a parameter.
 */
public class JRDesignReportFont extends JRBaseFont {

	private static final long serialVersionUID = 1L;
}

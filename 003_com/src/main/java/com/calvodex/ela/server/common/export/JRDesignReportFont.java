package com.calvodex.ela.server.common.export;

import net.sf.jasperreports.engine.design.JRDesignStyle;

/**
 * The font an export's PDF is written with (PDF font name and encoding): handed to the report
 * templates as a parameter, and set as a filled report's default style (the style took the place
 * of the report font as the report's default).
 */
public class JRDesignReportFont extends JRDesignStyle {

	private static final long serialVersionUID = 1L;
}

/*
 * Turns a user's log search criteria into a Lucene Query for a given log type. getLuceneQuery
 * stores the caller's host-type set in a static field, and formatCriteria rewrites the text in
 * order: tag expansion, conversion by ConvertToLuceneSyntax, negation handling, severity mapping
 * and TYPE-to-FACILITY expansion. LogSearchUtils then builds the Query from the result. The
 * host-type set is shared static state, written on each call under the class lock and extended
 * when the criteria mention severity.
 */
package com.calvodex.ela.server.search.util;

import com.zoho.za.ela.logsearch.criteria.ConvertToLuceneSyntax;
import com.adventnet.logsearch.index.util.LogSearchUtils;
import com.adventnet.sa.server.lc.FieldRepository;
import com.adventnet.sa.server.tag.TagCriteria;
import com.calvodex.itsf.common.settings.customparser.matcher.InterruptibleCharSequence;
import com.calvodex.itsf.common.settings.customparser.matcher.TimedPatternValidator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.lucene.search.Query;

/**
 * All members are static, and the one static host-type field makes each query build depend on the
 * lock taken in getLuceneQuery.
 */
public class SearchQuery {

	/**
	 * The optional minus stays in group 1, so a negated severity has its minus put before the whole
	 * rewritten term.
	 */
	private static Pattern severityPattern = Pattern.compile("(?i)(-?severity)\\s*:\\s*\"?([a-zA-Z]+)\"?");
	/**
	 * Matches a whole string made only of negated column terms, optionally in braces and joined by
	 * OR, AND or spaces. For example, -A:x -B:"y z" or (-(A:x) OR -B:[1 TO 5]) match, but any term
	 * without a minus makes the match fail.
	 */
	private static Pattern onlyNotCriteria = Pattern.compile("^(?:(?:\\(*\\s*){0,}-\\(?(\\s?\\w+\\s*:\\s*(?:(?:\"[^\"]+\")+|\\[(?:[^\\]]+)\\]|[^\\s+\\)]+))(?:\\s*\\)*(?:\\s*(?i)(?:or|and)?)){0,}(?:\\s+)?){1,}$");
	/**
	 * A negated column with or without its brace (group 3), at the start of a term, and the AND or
	 * OR joining it to the term before (groups 1 and 2).
	 */
	private static Pattern columnName = Pattern.compile("(?i)(?:\\b(or|and)(\\s*\\(*\\s*))?(?<![^\\s(])-(\\(?\\s?\\w+\\s*:)");
	/**
	 * The lookbehind keeps names that only end in TYPE from matching. A value is a quoted string,
	 * a bracket range or a run of characters other than spaces and closing braces.
	 */
	private static Pattern typePattern = Pattern.compile("(?<!\\w)(-?TYPE\\s*):(\\s*(?:(?:\"[^\")]+\")|(?:\\[(?:[^\\]]+)\\]\\s*)|(?:[^\\s)]+)))");

	/**
	 * Finds a negated single column inside a redundant brace, such as "( -(A:x) )", and keeps the
	 * inner "-(A:x)" as group 1.
	 */
	private static Pattern braceAndNegatePattern = Pattern.compile("\\(\\s*(-\\(\\s*\\w+\\s*:[^\\)]+\\))\\s*\\)");
	/**
	 * The tag name runs from # to the next whitespace, so a brace or quote written right after it
	 * becomes part of the name.
	 */
	private static Pattern locateTagName = Pattern.compile("(#(?:[^\\s]+))");
	
	/**
	 * Capitalised fallbacks for the lowercase lists below, searched when the lowercase lookup
	 * finds nothing.
	 */
	private static List winSeverities = Arrays.asList(new String[] { "Error", "Warning", "Information", "Success", "Failure" });
	/**
	 * Filled in the static block below and looked up by lowercase value, so no capitalised
	 * fallback is kept for it.
	 */
	private static HashMap<String, String> ibmAS400Severities = new HashMap<String, String>();
	private static List sysSeverities = Arrays.asList(new String[] { "Emergency", "Alert", "Critical", "Error", "Warning", "Notice", "Information", "Debug" });

	static {
		ibmAS400Severities.put("escape", "2");
		ibmAS400Severities.put("diagnostic", "3");
		ibmAS400Severities.put("inquiry", "5");
		ibmAS400Severities.put("request", "7");
	}

	/**
	 * A severity's position in these lists is the number written into the query: "warning" gives 1
	 * for Windows, and "critical" gives 2 in the syslog list.
	 */
	private static List<String> lowerWinSeverities = Arrays.asList(new String[] { "error", "warning", "information", "success", "failure" });
	private static List<String> lowerSysSeverities = Arrays.asList(new String[] { "emergency", "alert", "critical", "error", "warning", "notice", "information", "debug" });
	/**
	 * Written by getLuceneQuery on every call and read by formatCriteria, so it is only consistent
	 * while the class lock is held.
	 */
	private static TreeSet<String> hostTypesCollection;

	private static final Logger LOGGER = Logger.getLogger(SearchQuery.class.getName());
	
	/**
	 * The lock serialises callers because hostTypesCollection is static. The caller's set is kept
	 * by reference, so host types added during formatting show up in the caller's own set.
	 */
	public static synchronized Query getLuceneQuery(String query, String logType,TreeSet<String> hostTypes) throws ExecutionException {
		hostTypesCollection = hostTypes;
		return parse(query, logType);
	}
	
	private static Query parse(String query,String logType) {
		return LogSearchUtils.formatLogSearchQuery(formatCriteria(query, logType));
	}

	/**
	 * Each step feeds the next: the brace and negation handling expects ConvertToLuceneSyntax
	 * output, and severity and TYPE rewriting run on the result of that handling.
	 */
	private static String formatCriteria(String userDefinedCriteria,String logType){
		boolean severityExists = false;
		StringBuilder finalLuceneString = null;
		LOGGER.info("User defined criteria is " + userDefinedCriteria);
		// Doubles every backslash and puts a backslash before every dollar, so "a\b$" becomes
		// "a\\b\$"; all later steps work on this escaped text.
		userDefinedCriteria = Matcher.quoteReplacement(userDefinedCriteria);
		LOGGER.info("After quoteReplacement() User defined criteria is " + userDefinedCriteria);
		LOGGER.log(Level.INFO,"criteria passed as input to checkAndReplaceTags() is ->" + userDefinedCriteria);
		userDefinedCriteria = checkAndReplaceTags(userDefinedCriteria);
		// The check is on lowercase text so any spelling of severity counts. "alarm_severity" is
		// excluded even though it contains "severity".
		severityExists = userDefinedCriteria.toLowerCase().contains("severity") && !containsOPMAlarmSeverity(userDefinedCriteria.toLowerCase());
		if(severityExists){
			// Adding every host family here means each severity term is expanded for Unix, Windows
			// and AS/400 below.
			hostTypesCollection.addAll(Arrays.asList(new String[] { "Unix", "Cisco Device", "Windows", "IBM AS/400" }));
			hostTypesCollection.addAll(FieldRepository.get_instance().getUnixLikeHostTypes());
		}
		LOGGER.log(Level.INFO, "Output obtained from checkAndReplaceTags() is ->" + userDefinedCriteria);
		final String converted = ConvertToLuceneSyntax.getInstance().convert(userDefinedCriteria);
		LOGGER.log(Level.INFO, "Converted string is ::::::" + converted);
		String processed = converted;
		boolean donotAppendBrace=false;
		// mainMatcher is reused by processIfItsAllNegate, so it must stay bound to this same text.
		Matcher mainMatcher = onlyNotCriteria.matcher(new InterruptibleCharSequence(processed));
		TimedPatternValidator timedPV=new TimedPatternValidator();
		boolean matches =timedPV.matchPatternWithTimeOut(new InterruptibleCharSequence(processed),onlyNotCriteria,mainMatcher,5000L);
		if (!matches) {
			// Each pass strips one layer of redundant brace, so "( ( -(A:x) ) )" needs two passes
			// to become "-(A:x)". Up to three layers are removed.
			for (int i = 0; i < 3; i++) {
				Matcher braceAndNegateMatcher = braceAndNegatePattern.matcher(processed);
				boolean exists = braceAndNegateMatcher.find();
				LOGGER.log(Level.FINE, "trying to match processed string with braceAndNegateMatcher .." + processed);
				if (exists) {
					LOGGER.log(Level.FINE, "braceAndNegateMatcher matched ... ");
					StringBuffer sb = new StringBuffer();
					do {
						String replacement = braceAndNegateMatcher.group(1);
						braceAndNegateMatcher.appendReplacement(sb, Matcher.quoteReplacement(replacement.toString()));
					} while (braceAndNegateMatcher.find());
					braceAndNegateMatcher.appendTail(sb);
					processed = sb.toString();
					LOGGER.log(Level.FINE, "Finally updated string is ::::::::::::" + processed);
				} else {
					//Break the for loop if no pattern matching is found further otherwise it'll continue to match the same pattern for 3 times
					break;
				}
			}
		}else{
			// An all-negated result is already wrapped in " -( )", so the outer brace below is
			// skipped.
			processed = processIfItsAllNegate(processed, mainMatcher);
			donotAppendBrace=true;
		}
		if(severityExists){
			processed = formatSeverityCriteriaAlone(processed,hostTypesCollection);
		}
		// Windows logs skip FACILITY, as does any text that already has a "FACILITY :" term.
		// Otherwise "TYPE:sshd" becomes "TYPE:sshd OR FACILITY : sshd", and "-TYPE:sshd" gets
		// "-FACILITY".
		boolean appendFacility = !"Windows".equals(logType) && !processed.contains("FACILITY :");
		LOGGER.log(Level.FINE, "append Facility is ::::::::"+appendFacility);
		if(appendFacility){
			Matcher typeMatcher = typePattern.matcher(processed);
			StringBuffer sb = new StringBuffer();
			while(typeMatcher.find()){
				StringBuilder individual = new StringBuilder(typeMatcher.group(0));
				String columnName = typeMatcher.group(1);
				String value = typeMatcher.group(2);
				individual.append(" OR ");
				individual.append(columnName.startsWith("-") ? "-FACILITY" : "FACILITY");
				individual.append(" : ");
				individual.append(value);
				typeMatcher.appendReplacement(sb, Matcher.quoteReplacement(individual.toString()));
			}
			typeMatcher.appendTail(sb);
			// appendTail copies the rest of the text, so sb is empty only when processed was
			// empty.
			processed = sb.toString().length() > 0 ? sb.toString() : processed;
		}
		LOGGER.log(Level.FINE,"After processing TYPE column ... Value of constructed criteria is ::::::::"+processed);
		if (processed != null) {
			finalLuceneString = new StringBuilder();
			if(donotAppendBrace){
				finalLuceneString.append(processed);
			}else{
				finalLuceneString.append(" ( ");
				finalLuceneString.append(processed);
				finalLuceneString.append(" )");
			}
		}
		return finalLuceneString.toString();
	}

	
	public static String checkAndReplaceTags(String userDefinedCriteria)
	{
		Matcher m = locateTagName.matcher(userDefinedCriteria);
		StringBuffer sb = new StringBuffer();
		while(m.find())
		{
			String tagName = m.group(1);
			// The leading # is dropped before the lookup. A tag with no stored criteria is
			// replaced by its name with a fixed prefix.
			String criteria = TagCriteria.getInstance().getCriteria(tagName.substring(1));
			if(criteria==null) {
				criteria="888"+tagName.substring(1);
			}
			criteria = replaceComparators(criteria);
			criteria = criteria.replaceAll("\\\\","\\\\\\\\\\\\\\\\").replaceAll("\\$","\\\\\\$");
			m.appendReplacement(sb, criteria != null ? criteria : tagName);
		}
		m.appendTail(sb);
		LOGGER.log(Level.INFO, "final out before returning is -->"+sb.toString());
		return sb.toString();
	}
	
	/**
	 * All three comparators become "=", so "HOST contains web" turns into "HOST = web". The
	 * replacement applies anywhere in the text, including inside values.
	 */
	private static String replaceComparators(String criteria) {
		criteria = criteria.replace("ends with", "=");
		criteria = criteria.replace("starts with", "=");
		criteria = criteria.replace("contains", "=");
		return criteria;
	}

	private static boolean containsOPMAlarmSeverity(String toLowerCase) {
		return toLowerCase.contains("alarm_severity");
	}

	/**
	 * The minus is taken from every negated column, AND and OR between them swap, and one minus is
	 * put before the whole string in braces. For example, -(A:x) OR -(B:y) becomes
	 * " -((A:x) AND (B:y))", and -A:x -B:y becomes " -(A:x B:y)".
	 */
	private static String processIfItsAllNegate(String alreadyProcessed, Matcher mainMatcher) {
		alreadyProcessed = alreadyProcessed.trim();
		// Runs the full match again over the text mainMatcher was built on, which is the untrimmed
		// string.
		if (mainMatcher.matches()) {
			Matcher columnNameMatcher = columnName.matcher(alreadyProcessed);
			StringBuffer sb = new StringBuffer();
			while (columnNameMatcher.find()) {
				columnNameMatcher.group(0);
				// Group 2 keeps the spaces and opening braces between the joining word and the
				// minus. Terms joined only by spaces get no operator, so they stay space-joined.
				String operator = columnNameMatcher.group(1) == null ? "" : (columnNameMatcher.group(1).equalsIgnoreCase("or") ? "AND" : "OR") + columnNameMatcher.group(2);
				String colName = columnNameMatcher.group(3);
				columnNameMatcher.appendReplacement(sb, operator + colName);
			}
			columnNameMatcher.appendTail(sb);
			alreadyProcessed = " -(" + sb.toString() + ")";
		}
		return alreadyProcessed;
	}
 
	/**
	 * Replaces each severity term with OR'd alternatives per host family. For example, "severity:
	 * error" with Unix in the set becomes "( ( ((HOSTTYPE:Unix OR HOSTTYPE:"Cisco Device" ...) and
	 * severity: 3 ) OR ( severity: error ) ) )". Only letter values match, so "severity: 3" is
	 * left as typed.
	 */
	private static String formatSeverityCriteriaAlone(String processedCriteria, TreeSet hostTypesCollection) {
		if (processedCriteria == null) {
			return null;
		}
		if(hostTypesCollection != null && hostTypesCollection.size() > 0) {
			LOGGER.finer("Inside severity processing block ...");
			// m scans the text as it was on entry, while replacements go into a new string. A
			// second identical term therefore finds nothing left to replace.
			Matcher m = severityPattern.matcher(processedCriteria);
			while (m.find()) {
				String columnName = m.group(1);
				String negate = columnName.startsWith("-") ? "-" : "";
				columnName = columnName.substring(negate.length());
				String severityValue = m.group(2);
				if (severityValue == null) {
					LOGGER.log(Level.INFO, "Severity Value is null, hence skipping ");
					continue;
				}
				String completeString = m.group(0);
				LOGGER.finer("ColumnName ::: " + columnName + " Severity Value " + severityValue + " Complete String is " + completeString);
				StringBuilder sb = new StringBuilder();

				int index;
				List<String> unixLikeHostTypes = FieldRepository.get_instance().getUnixLikeHostTypes();
				// This branch also runs when the repository lists any Unix-like host types, even
				// if the set holds neither Unix nor Cisco Device.
				if (hostTypesCollection.contains("Unix") || hostTypesCollection.contains("Cisco Device") || !unixLikeHostTypes.isEmpty()) {
					index = lowerSysSeverities.indexOf(severityValue.toLowerCase().trim());
					index = index < 0 ? sysSeverities.indexOf(severityValue.trim()) : index;
					LOGGER.finer("Inside Host type as Unix .... index value is " + index);
					if (index >= 0) {
						if (sb.length() > 0) {
							sb.append(" OR ");
						}
						sb.append(" ( ((HOSTTYPE:Unix OR HOSTTYPE:\"Cisco Device\"");
						// Each Unix-like type from the repository becomes one more HOSTTYPE
						// alternative inside the same brace.
						for(String unixLikeType:unixLikeHostTypes){
							sb.append(" OR HOSTTYPE:\"").append(unixLikeType).append("\"");
						}
						sb.append(") and ");
						sb.append(columnName);
						sb.append(": ");
						sb.append(index);
						sb.append(" )");
						sb.append(" OR ( ");
						sb.append(columnName);
						sb.append(": ");
						sb.append(severityValue.trim());
						sb.append(" )");
						sb.append(" )");
					}
				}

				if (hostTypesCollection.contains("Windows")) {
					index = lowerWinSeverities.indexOf(severityValue.toLowerCase().trim());
					if (index < 0) {
						index = winSeverities.indexOf(severityValue.trim());
					}
					LOGGER.finer("Inside Host type as Windows .... index value is " + index);
					if (index >= 0) {
						if (sb.length() > 0) {
							sb.append(" OR ");
						}
						sb.append(" ( (HOSTTYPE:Windows and ");
						sb.append(columnName);
						sb.append(": ");
						sb.append(index);
						sb.append(" )");
						sb.append(" OR ( ");
						sb.append(columnName);
						sb.append(": ");
						sb.append(severityValue.trim());
						sb.append(" )");
						sb.append(" )");
					}
				}

				if (hostTypesCollection.contains("IBM AS/400")) {
					// "Escape" maps to "2", while values outside the four keys, such as "error",
					// add no AS/400 alternative.
					String indexSeverity = ibmAS400Severities.get(severityValue.trim().toLowerCase());
					if (indexSeverity != null) {
						if (sb.length() > 0) {
							sb.append(" OR ");
						}
						sb.append(" ( (HOSTTYPE:\"IBM AS/400\" and ");
						sb.append(columnName);
						sb.append(": ");
						sb.append(indexSeverity);
						sb.append(" )");
						sb.append(" OR ( ");
						sb.append(columnName);
						sb.append(": ");
						sb.append(severityValue.trim());
						sb.append(" )");
						sb.append(" )");
					}
				}

				LOGGER.finer("Inside Severity processing block and formed criteria is ::::: " + sb);
				if (sb.length() > 0) {
					// The minus taken off the column name goes before the whole brace, so
					// "-severity: error" negates every alternative together. If no family knows
					// the value, the term is left unchanged.
					processedCriteria = processedCriteria.replace(completeString, negate + "( " + sb.toString() + " )");
				}
			}
		}
		return processedCriteria;
	}

}
